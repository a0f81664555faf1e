/*
 * Routes the timer tasks' message codes to the wheel view on the handler's thread: redraw, switch
 * to the fling state, or stop scrolling. Any other code is ignored.
 */
package com.brilarix.app.tps.view.customview.picker

import android.os.Handler
import android.os.Message

/**
 * The no-argument Handler constructor binds to the Looper of the thread that creates it.
 */
class WheelHandler(private val wheelView: WheelTimeView) : Handler() {
    companion object {
        private const val MSG_INVALIDATE = 1000
        private const val MSG_FLING = 2000
        private const val MSG_STOP = 3000
        val invalidateMessage: Int
            get() = MSG_INVALIDATE
        val flingMessage: Int
            get() = MSG_FLING
        val stopMessage: Int
            get() = MSG_STOP
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_INVALIDATE -> wheelView.invalidate()
            MSG_FLING -> wheelView.setScrollState(WheelTimeView.ScrollState.FLING)
            MSG_STOP -> wheelView.stopScroll()
        }
    }
}
