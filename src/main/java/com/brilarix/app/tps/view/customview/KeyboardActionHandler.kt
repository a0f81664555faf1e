package com.brilarix.app.tps.view.customview

import android.inputmethodservice.KeyboardView

/**
 * Reduces KeyboardView's action listener to one onCustomKey callback. Every other callback is a
 * no-op.
 */
interface KeyboardActionHandler : KeyboardView.OnKeyboardActionListener {

    /**
     * Only the primary code is forwarded; the keyCodes array is dropped.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        onCustomKey(primaryCode)
    }

    fun onCustomKey(primaryCode: Int)

    override fun swipeLeft() {}
    override fun onPress(primaryCode: Int) {}
    override fun onRelease(primaryCode: Int) {}
    override fun swipeRight() {}
    override fun swipeDown() {}
    override fun onText(text: CharSequence) {}
    override fun swipeUp() {}
}
