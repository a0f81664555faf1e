/*
 * Builds display text for transport types and for values with units, and colors a transport label
 * by its text.
 */
package com.brilarix.app.tps.controller

import android.graphics.Color
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.util.getTextViewValue

open class BaseController {
    fun getFullVal(value: String, unit: String): String {
        // An empty value stays empty rather than showing a bare unit; "5" and "m" give "5m".
        return if (value != "") value + unit else value
    }


    protected fun setTransportType(tv: TextView, orderType: String, throughCount: String) {
        tv.apply {
            this.text = getThrough(orderType, throughCount)
            this.setTextColor(Color.WHITE)
            // Compares the label just set, so only a mapped "送货" gets the orange background.
            if (tv.getTextViewValue() == "送货") {
                this.setBackgroundResource(R.drawable.bg_detail_order_type_orange)
            } else {
                this.setBackgroundResource(R.drawable.bg_short_distance_blue)
            }

        }
    }


    private fun getThrough(s: String, s1: String): String {
        // For "DT" with count "3" this yields "途经3站"; a count of "0" or empty falls back to the
        // map entry, which must exist because of the !!.
        return when (s) {
            "CC" -> AppConstants.throughMap[s] + s1 + "站"
            "DT" -> if (s1 != "0" && s1 != "") "途经" + s1 + "站" else AppConstants.throughMap[s]!!
            else -> AppConstants.throughMap[s] ?: ""
        }
    }


}
