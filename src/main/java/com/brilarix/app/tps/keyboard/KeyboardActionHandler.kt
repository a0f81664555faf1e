/*
 * Narrows KeyboardView.OnKeyboardActionListener to one method. Every other callback gets an empty
 * default body, and onKey passes only primaryCode to handleKey, dropping keyCodes.
 */
package com.brilarix.app.tps.keyboard

import android.inputmethodservice.KeyboardView

interface KeyboardActionHandler : KeyboardView.OnKeyboardActionListener{

    fun handleKey(primaryCode:Int)

    /**没用的事件取消实现了*/
    override fun onPress(primaryCode: Int) {}

    override fun onRelease(primaryCode: Int) {}

    override fun onText(text: CharSequence) {}

    override fun swipeLeft() {}

    override fun swipeRight() {}

    override fun swipeDown() {}

    override fun swipeUp() {}

    //事件处理
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        handleKey(primaryCode)
    }


}
