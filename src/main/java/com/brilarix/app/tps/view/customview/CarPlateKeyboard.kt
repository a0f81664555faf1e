/*
 * Runs a popup keyboard for one EditText that types either an identity number or a car plate. Each
 * key press goes through onCustomKey, which edits the text at the cursor. updateKeyboard then
 * swaps the KeyboardView to a new Keyboard built from the chosen XML. For the starting plate type,
 * getKeyboardXml also pins the cursor to the end on touch. It adds a text watcher, so the layout
 * is picked again from the text length after every edit: none typed gives the first layout, one
 * gives the second, two or more give the third.
 */
package com.brilarix.app.tps.view.customview

import android.annotation.SuppressLint
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.widget.EditText
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isIdCard

/**
 * Unless another view is passed in, a KeyboardView is inflated from R.layout.keyboard_view for
 * each instance.
 */
class CarPlateKeyboard(
    et: EditText,
    keyboardType: Int = TYPE_PLATE_1,
    keyboardView: KeyboardView = UiUtils.inflate(R.layout.keyboard_view) as KeyboardView
) : KeyboardPopup(keyboardView, keyboardType, et) {

    /**
     * TYPE_PLATE_1 picks its layout from the current text length. TYPE_PLATE_2 to TYPE_PLATE_4
     * each force one plate layout, whatever the text.
     */
    companion object {
        val TYPE_IDENTITY = 0
        val TYPE_PLATE_1 = 1
        private val TYPE_PLATE_2 = 2
        private val TYPE_PLATE_3 = 3
        private val TYPE_PLATE_4 = 4
    }

    @SuppressLint("WrongConstant")
    override fun onCustomKey(primaryCode: Int) {
        val edt = editText
        val text = edt.text
        val start = edt.selectionStart
        if (keyboardType == TYPE_IDENTITY) { //身份证输入
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> {
                    // The start != 0 check keeps delete(start - 1, start) from getting a negative
                    // index when the cursor is at the front.
                    if (text != null && text.isNotEmpty() && start != 0) {
                        text.delete(start - 1, start)
                    }
                }
                Keyboard.KEYCODE_CANCEL -> hide()
                9995 -> edt.setText("")
                else -> {
                    // The typed character is the key code turned into a Char. This throws if the
                    // Editable is null.
                    text!!.insert(start, primaryCode.toChar().toString())
                    // The popup closes as soon as the whole text passes isIdCard, so no separate
                    // done key is needed.
                    if (text.toString().isIdCard()) {
                        hide()
                    }
                }
            }
        } else if (keyboardType == TYPE_PLATE_1) { //车牌输入
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> {
                    if (text != null && text.isNotEmpty() && start != 0) {
                        // The layout is picked from the text length left after deleting. With the
                        // cursor at 1, the field becomes empty, so the first layout returns. With
                        // the cursor at 2, one character is left, so the second layout shows. The
                        // text watcher then picks again by length once the delete fires.
                        if (start == 1) updateKeyboard(TYPE_PLATE_2)
                        if (start == 2) updateKeyboard(TYPE_PLATE_3)
                        text.delete(start - 1, start)
                    }
                }
                Keyboard.KEYCODE_CANCEL -> hide()
                9559 -> {
                }
                else -> {
                    // With the cursor at the end, typing the first character moves to the second
                    // layout, and typing the second moves to the third.
                    if (start == 0) {
                        updateKeyboard(TYPE_PLATE_3)
                    }
                    if (start == 1) {
                        updateKeyboard(TYPE_PLATE_4)
                    }
                    text!!.insert(start, primaryCode.toChar().toString())
                }
            }
        }
    }

    override fun getKeyboardXml(keyboardType: Int): Int {
        if (keyboardType == TYPE_IDENTITY) {
            return R.xml.keyboard_identity
        } else if (keyboardType == TYPE_PLATE_1) {
            // Returning false lets the normal touch handling still run. The posted setSelection
            // then moves the cursor to the end, so the cursor-based switching in onCustomKey
            // matches the text length.
            editText.setOnTouchListener { _, _ ->
                editText.post { editText.setSelection(editText.getEditTextValue().length) }
                false
            }
            editText.addTextChangedListener(object : EditTextModel.CTextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateKeyboard(TYPE_PLATE_1)
                }
            })
            when (editText.length()) {
                0 -> return R.xml.keyboard_car_num1
                1 -> return R.xml.keyboard_car_num2
                else -> return R.xml.keyboard_car_num3
            }
        } else if (keyboardType == TYPE_PLATE_2) {
            return R.xml.keyboard_car_num1
        } else if (keyboardType == TYPE_PLATE_3) {
            return R.xml.keyboard_car_num2
        } else if (keyboardType == TYPE_PLATE_4) {
            return R.xml.keyboard_car_num3
        } else {
            return R.xml.keyboard_identity
        }
    }

    /**
     * Each call builds a fresh Keyboard from the app context. Show, key presses and the text
     * watcher all call it.
     */
    override fun updateKeyboard(keyboardType: Int) {
        val ctx = UiUtils.getContext()
        keyboardView.keyboard = Keyboard(ctx, when {
            keyboardType == TYPE_IDENTITY -> R.xml.keyboard_identity
            keyboardType == TYPE_PLATE_1 -> when (editText.length()) {
                0 -> R.xml.keyboard_car_num1
                1 -> R.xml.keyboard_car_num2
                else -> R.xml.keyboard_car_num3
            }
            keyboardType == TYPE_PLATE_2 -> R.xml.keyboard_car_num1
            keyboardType == TYPE_PLATE_3 -> R.xml.keyboard_car_num2
            keyboardType == TYPE_PLATE_4 -> R.xml.keyboard_car_num3
            else -> R.xml.keyboard_identity
        })
    }
}
