/*
 * Timer task that animates a fling. Each tick shifts the wheel's totalScrollY by a hundredth of a
 * decaying velocity and asks the view's handler to redraw. Once the velocity is within 10 of zero,
 * it finishes the scroll and posts the fling message instead.
 */
package com.brilarix.app.tps.view.customview.picker

import java.util.TimerTask
import kotlin.math.abs

class FlingTask(private val wheelView: WheelTimeView, private val initialVelocity: Float) : TimerTask() {
    /**
     * Int.MAX_VALUE marks that the first tick has not run yet.
     */
    private var currentVelocity: Float = Int.MAX_VALUE.toFloat()

    override fun run() {
        // On the first tick, clamp the fling velocity to ±2000
        if (currentVelocity == Int.MAX_VALUE.toFloat()) {
            currentVelocity = if (abs(initialVelocity) > 2000f) {
                if (initialVelocity > 0) 2000f else -2000f
            } else {
                initialVelocity
            }
        }
        val currentVelocityAbs = abs(currentVelocity)
        if (currentVelocityAbs in 0f..10f) {
            wheelView.finishScroll()
            wheelView.handler!!.sendEmptyMessage(WheelHandler.flingMessage)
            return
        }
        // Example: a velocity of 2000 lowers totalScrollY by 20 on this tick, and 1980 lowers it
        // by 19 on the next.
        val i0 = (currentVelocity / 100.0f).toInt()
        wheelView.totalScrollY = (wheelView.totalScrollY - i0)
        // Decelerate by 20 per tick towards zero
        currentVelocity = if (currentVelocity < 0) {
            currentVelocity + 20.0f
        } else currentVelocity - 20.0f
        wheelView.handler!!.sendEmptyMessage(WheelHandler.invalidateMessage)
    }

}
