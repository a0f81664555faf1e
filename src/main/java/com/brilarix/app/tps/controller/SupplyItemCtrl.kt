/*
 * Formats one supply order, held in the shared item property, into display strings and TextView
 * contents for a list or detail screen. item is lateinit, so it must be assigned before any call
 * that reads it, including getDateTime when called without an argument. Otherwise an
 * UninitializedPropertyAccessException is thrown.
 */
package com.brilarix.app.tps.controller

import android.widget.TextView
import com.brilarix.app.tps.bean.SupplyItemRes
import com.brilarix.app.tps.util.formatDateTime

object SupplyItemCtrl : BaseController() {
    lateinit var item: SupplyItemRes

    /**
     * An empty date yields "无". Any other value is passed through formatDateTime with "装"
     * appended.
     */
    fun getDateTime(date: String = item.pickTime) = if (date == "") {
        "无"
    } else {
        date.formatDateTime() + "装"
    }

    /**
     * Only the exact string "N" maps to "否". Any other value, including "" or lowercase "n", maps
     * to "是".
     */
    fun getCarryOrNot(carryOrNot: String) = if ("N" == carryOrNot) "否" else "是"

    fun setTransportType(tv: TextView) = setTransportType(tv, item.orderType, item.throughCount)

    /**
     * The orderCode prefix decides which item fields fill the four views. For "DT" orders,
     * departments go in the city slots. For "CC", "J" or "S" orders, city and area names are used.
     * Other orders use the same layout unless both city names are equal: then areas move up to the
     * city slots and departments fill the county slots.
     */
    fun setStartAndEndCity(tvStartCity: TextView, tvStartCounty: TextView, tvEndCity: TextView, tvEndCounty: TextView) {
        if (item.orderCode.startsWith("DT")) {
            tvStartCity.text = item.departureDepartment
            tvEndCity.text = item.arriveDepartment
            tvStartCounty.text = item.departureAreaName
            tvEndCounty.text = item.arrivalsAreaName
        } else if (item.orderCode.startsWith("CC") ||
                item.orderCode.startsWith("J") ||
                item.orderCode.startsWith("S")) {
            tvStartCity.text = item.departureCityName
            tvEndCity.text = item.arrivalsCityName
            tvStartCounty.text = item.departureAreaName
            tvEndCounty.text = item.arrivalsAreaName
        } else {
            if (item.departureCityName == item.arrivalsCityName) {
                tvStartCity.text = item.departureAreaName
                tvEndCity.text = item.arrivalsAreaName
                tvStartCounty.text = item.departureDepartment
                tvEndCounty.text = item.arriveDepartment
            } else {
                tvStartCity.text = item.departureCityName
                tvEndCity.text = item.arrivalsCityName
                tvStartCounty.text = item.departureAreaName
                tvEndCounty.text = item.arrivalsAreaName
            }
        }
    }
}
