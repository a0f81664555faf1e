/*
 * Gesture callback that hands only the vertical fling velocity to the wheel view, which runs the
 * deceleration itself.
 */
package com.brilarix.app.tps.view.customview.picker

import android.view.GestureDetector
import android.view.MotionEvent

class FlingListener(private val wheelView: WheelTimeView) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        wheelView.fling(velocityY)
        return true
    }
}
