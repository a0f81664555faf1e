package com.brilarix.app.tps.view.customview

import android.app.Activity
import android.graphics.Rect

/**
 * Watches the activity's window for the soft keyboard: after each layout it compares the visible
 * frame with the window, and reports when the keyboard opens, closes or changes height. The height
 * is measured above the gap seen with the keyboard closed (e.g. a navigation bar).
 */
class KeyboardHeightProvider(activity: Activity) {

    fun interface OnKeyboardListener {
        fun onKeyboardChange(visible: Boolean, height: Int)
    }

    private var listener: OnKeyboardListener? = null
    private var visible = false
    private var height = 0
    private var baseGap = Int.MAX_VALUE

    init {
        val decorView = activity.window.decorView
        val frame = Rect()
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            decorView.getWindowVisibleDisplayFrame(frame)
            val windowHeight = decorView.rootView.height
            val gap = windowHeight - frame.bottom
            baseGap = minOf(baseGap, gap)
            val keyboardHeight = gap - baseGap
            val isVisible = keyboardHeight > windowHeight / 4
            val newHeight = if (isVisible) keyboardHeight else 0
            if (isVisible != visible || newHeight != height) {
                visible = isVisible
                height = newHeight
                listener?.onKeyboardChange(visible, height)
            }
        }
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener) {
        this.listener = listener
    }
}
