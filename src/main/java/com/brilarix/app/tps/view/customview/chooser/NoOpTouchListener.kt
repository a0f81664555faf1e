package com.brilarix.app.tps.view.customview.chooser

import android.view.MotionEvent
import android.view.View

/**
 * Returns true to consume every touch, so panel touches never reach the dismiss-on-touch frame.
 */
internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
