/*
 * Timer task that eases the wheel over a fixed distance. Each tick moves a tenth of what remains
 * and redraws through the view's handler. Near the end it stops at the top or bottom limit instead
 * of passing it. When one unit or less remains, it finishes the scroll and posts the stop message.
 */
package com.brilarix.app.tps.view.customview.picker

import java.util.TimerTask
import kotlin.math.abs

class InertiaScrollTask(private val wheelView: WheelTimeView, private val initialVelocity: Int) : TimerTask() {
    /**
     * Int.MAX_VALUE marks the first tick, when the constructor's value becomes the remaining
     * distance.
     */
    private var remainingDistance: Int = Int.MAX_VALUE
    private var step: Int = 0

    override fun run() {
        if (remainingDistance == Int.MAX_VALUE) {
            remainingDistance = initialVelocity
        }
        // Example: 100 remaining gives steps of 10, 9, 8 and so on. Once a tenth truncates to
        // zero, the step becomes ±1 so the loop still ends.
        step = (0.1f * remainingDistance).toInt()

        if (step == 0) {
            step = if (remainingDistance < 0) -1 else 1
        }

        // Close to the end of the scroll, clamp against the top and bottom limits
        if (abs(remainingDistance) < wheelView.itemHeight / 4 && abs(remainingDistance) > 1) {
            // On crossing the limit, the wheel jumps the full remainder at once. The remainder
            // becomes the signed distance back to the limit, and no redraw is posted on this tick.
            if (wheelView.topLimit != null && (wheelView.totalScrollY + remainingDistance) < wheelView.topLimit!!) {
                wheelView.totalScrollY = wheelView.totalScrollY + remainingDistance
                remainingDistance = (wheelView.topLimit!! - wheelView.totalScrollY).toInt()
                return
            }

            if (wheelView.bottomLimit != null && (wheelView.totalScrollY + remainingDistance) > wheelView.bottomLimit!!) {
                wheelView.totalScrollY = wheelView.totalScrollY + remainingDistance
                remainingDistance = (wheelView.bottomLimit!! - wheelView.totalScrollY).toInt()
                return
            }
        }



        if (abs(remainingDistance) <= 1) {
            wheelView.finishScroll()
            wheelView.handler!!.sendEmptyMessage(WheelHandler.stopMessage)
        } else {
            wheelView.totalScrollY = (wheelView.totalScrollY + step)
            wheelView.handler!!.sendEmptyMessage(WheelHandler.invalidateMessage)
            remainingDistance -= step
        }
    }
}
