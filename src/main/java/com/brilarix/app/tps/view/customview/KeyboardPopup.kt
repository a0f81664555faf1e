/*
 * Wires a KeyboardView into PopupKeyboardBase. It turns off key previews, sends key events to
 * itself, loads the first layout from getKeyboardXml and measures it into popupH. It then adds the
 * view to the activity content, parked below the screen. Every show calls updateKeyboard with the
 * stored type.
 */
package com.brilarix.app.tps.view.customview

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import com.brilarix.app.tps.common.util.UiUtils

abstract class KeyboardPopup(
    val keyboardView: KeyboardView,
    val keyboardType: Int,
    protected val editText: EditText
) : PopupKeyboardBase(keyboardView, editText), KeyboardActionHandler {

    init {
        keyboardView.isPreviewEnabled = false
        keyboardView.setOnKeyboardActionListener(this)
        val lp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // getKeyboardXml runs here, during this constructor, so a subclass override may only use
        // state set by this class and its base, such as editText.
        keyboardView.keyboard = Keyboard(UiUtils.getContext(), getKeyboardXml(keyboardType))
        popupH = UiUtils.measureView(keyboardView)[1]
        // The top margin places the keyboard just below the visible area, and show slides it up by
        // its own height.
        lp.topMargin = screenH - statusBarHeight
        keyboardView.layoutParams = lp
        contentView.addView(keyboardView)
    }

    abstract fun getKeyboardXml(keyboardType: Int): Int

    abstract fun updateKeyboard(keyboardType: Int)

    override fun onKeyboardShow() {
        updateKeyboard(keyboardType)
    }
}
