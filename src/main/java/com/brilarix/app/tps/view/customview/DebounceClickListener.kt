/*
 * Wraps a click listener and drops any click that comes within 1000 ms of the last click passed
 * through.
 */
package com.brilarix.app.tps.view.customview

import android.view.View

class DebounceClickListener internal constructor(private val origin: View.OnClickListener) :
    View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        origin.onClick(v)
        // The time is recorded after origin returns, so a slow handler's own run time does not
        // count toward the 1000 ms.
        lastClickTime = System.currentTimeMillis()
    }
}
