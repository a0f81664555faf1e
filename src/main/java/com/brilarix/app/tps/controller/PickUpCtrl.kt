/*
 * Holds the current pick-up/delivery stage of an order in the shared pickUpType field and drives
 * the screens that depend on it. A caller first resolves a server state code with getPickUpType
 * and assigns the result to pickUpType. The display checks, the carriage permission check and both
 * report calls then read that field, so it must be set before any of them, or the lateinit access
 * throws. pickUpTime runs a two-round date picker for a start time and an end time. The report
 * calls post the chosen times with the stage's cargoDeliveryState and broadcast a refresh event on
 * success.
 */
package com.brilarix.app.tps.controller

import android.view.View
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.BaseResponse
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.parseTimeMillis
import com.brilarix.app.tps.view.customview.picker.PickerBuilder
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

object PickUpCtrl {
    /**
     * Keys are server state codes, and each maps to the next stage, whose cargoDeliveryState is
     * the code to report. For example, "1" gives PICK_UP_END_J, which reports 2. Both "" and "0"
     * start the cycle at PICK_UP_START_J.
     */
    val map: Map<String, PickUpType>
    lateinit var pickUpType: PickUpType

    /**
     * 接货状态：类型名称、上报的 cargoDeliveryState、按钮可见性
     */
    enum class PickUpType(val type: String,
                          val cargoDeliveryState: Int,
                          val btnVisibility: Int) {
        PICK_UP_START_J("接货开始", 1, View.VISIBLE),
        PICK_UP_END_J("接货完成", 2, View.VISIBLE),
        PICK_UP_S("派送", 3, View.VISIBLE),
        /**
         * The final stage reports 0 and hides the action button.
         */
        PICK_UP_COMPLETE_S("已送货", 0, View.GONE)
    }

    init {
        map = mapOf(
                Pair("", PickUpType.PICK_UP_START_J),
                Pair("0", PickUpType.PICK_UP_START_J),
                Pair("1", PickUpType.PICK_UP_END_J),
                Pair("2", PickUpType.PICK_UP_S),
                Pair("3", PickUpType.PICK_UP_COMPLETE_S)
        )
    }

    fun getPickUpType(type: String): PickUpType {
        // Any code not in the map, such as "4", also falls back to PICK_UP_START_J. The result is
        // not stored, so callers must assign it to pickUpType themselves.
        return map[type] ?: PickUpType.PICK_UP_START_J
    }

    /**
     * True only for orders awaiting carriage whose stage has reached delivery or is already
     * completed.
     */
    fun displayPickUp(orderState: String): Boolean =
            orderState == "待承运" &&
                    (pickUpType == PickUpType.PICK_UP_S || pickUpType == PickUpType.PICK_UP_COMPLETE_S)

    /**
     * True only for finished transports whose pick-up has not started.
     */
    fun displayDelivery(orderState: String): Boolean =
            orderState == "运输已完成" && pickUpType == PickUpType.PICK_UP_START_J

    /**
     * Reports the current stage's cargoDeliveryState with the order code and times to the cargo
     * trajectory service. The times default to empty strings when not given.
     */
    fun pickUp(orderCode: String, startTime: String = "", endTime: String = "") {
        UiUtils.showLoading(null, false)
        val param = JSONObject().apply {
            put("orderCode", orderCode)
            put("startDate", startTime)
            put("endDate", endTime)
            put("cargoDeliveryState", pickUpType.cargoDeliveryState)
        }
        GsonRequest.post("MOBILE_CARGO_TRAJECTORY_TPS", param,
                object : GsonRequest.GsonCallBack<BaseResponse> {
                    override fun onSuccess(result: String?, beans: List<BaseResponse>) {
                        // On success only a string event is posted so order screens reload, and
                        // the returned beans are ignored. Failures are only logged.
                        EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                    }

                    override fun onFailure(url: String?, error: HttpException?, msg: String?) {
                        Logger.e(msg)
                    }
                }
        )
    }

    /**
     * Sends the same request as pickUp, with the vehicle number added as deliveryVehicleNumber.
     */
    fun pickUp1(specialVehicleNo: String, orderCode: String, startTime: String = "", endTime: String = "") {
        UiUtils.showLoading(null, false)
        val param = JSONObject().apply {
            put("deliveryVehicleNumber", specialVehicleNo)
            put("orderCode", orderCode)
            put("startDate", startTime)
            put("endDate", endTime)
            put("cargoDeliveryState", pickUpType.cargoDeliveryState)
        }
        GsonRequest.post("MOBILE_CARGO_TRAJECTORY_TPS", param,
                object : GsonRequest.GsonCallBack<BaseResponse> {
                    override fun onSuccess(result: String?, beans: List<BaseResponse>) {
                        EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                    }

                    override fun onFailure(url: String?, error: HttpException?, msg: String?) {
                        Logger.e(msg)
                    }

                })
    }

    /**
     * Two rounds share this method. With isRepeatShow true it picks a start time, then calls
     * itself with isRepeatShow false and the chosen value as both the current and the earliest
     * time, to pick an end time. Only the second round invokes onConfirm, passing that round's
     * earliest bound and the chosen end time as millisecond strings.
     */
    fun pickUpTime(
            prefix: String = "",
            currentTime: String = "",
            earliestTime: String = "",
            isRepeatShow: Boolean = true,
            onConfirm: ((String, String) -> Unit)? = null
    ) {
        val calendar = Calendar.getInstance()
        val earliestCalendar = Calendar.getInstance()
        // In the first round both times move forward one minute. In the second round isLastTime
        // does this, except at 23:59. For example, a start chosen at 10:30 makes the end picker
        // open at 10:31 with 10:31 as its minimum.
        calendar.timeInMillis = if (isRepeatShow) currentTime.parseTimeMillis() + 60 * 1000 else isLastTime(currentTime)
        earliestCalendar.timeInMillis = if (isRepeatShow) earliestTime.parseTimeMillis() + 60 * 1000 else isLastTime(earliestTime)
        // The maximum is 23:59 on the selected day, so the range never crosses midnight. This
        // means currentTime must carry that day.
        val lastTime = StringBuilder()
                .append(calendar[Calendar.YEAR]).append('年')
                .append(if (calendar[Calendar.MONTH] < 10) "0${calendar[Calendar.MONTH] + 1}" else calendar[Calendar.MONTH] + 1).append('月')
                .append(calendar[Calendar.DAY_OF_MONTH]).append("日 23:59")
                .toString()
        val latestCalendar = Calendar.getInstance()
        latestCalendar.timeInMillis = lastTime.parseTimeMillis()
        PickerBuilder().setPrefix("$prefix ")
                .setSelectedDate(calendar) // 当前时间
                .setMinDate(earliestCalendar) // 最小时间
                .setMaxDate(latestCalendar) // 最大时间
                .setOnConfirm {
                    if (isRepeatShow) { // 选完后接着选结束时间
                        pickUpTime("结束时间", "$it", "$it", false, onConfirm)
                    } else if (!isRepeatShow) { // 回调最早时间和所选时间
                        val earliestTime = "${earliestCalendar.timeInMillis}"
                        val currentTime = "${"$it".parseTimeMillis()}"
                        onConfirm?.invoke(earliestTime, currentTime)
                    }
                }
                .build().show()
    }

    /**
     * Only DELIVERY_TYPE_1 and DELIVERY_TYPE_2 are checked. They are blocked while pick-up has not
     * finished.
     */
    fun isNotAllowChengYun(deliveryOrderType: String) =
            when (deliveryOrderType) {
                AppConstants.DELIVERY_TYPE_1, AppConstants.DELIVERY_TYPE_2 -> {
                    pickUpType == PickUpType.PICK_UP_START_J ||
                            pickUpType == PickUpType.PICK_UP_END_J
                }
                else -> false
            }

    /**
     * 时分为 23:59 时返回该时间的时间戳；
     * 否则返回该时间加一分钟后的时间戳
     *
     * @param time String 时间
     * @return Long 时间戳
     */
    private fun isLastTime(time: String): Long {
        // 时分
        val hmTime = time.split(" ")[1]
        // The time must contain a space between its date and clock parts, or the split index
        // throws. A value of 23:59 is kept as is, so it stays within the day's 23:59 maximum.
        return when (hmTime) {
            "23:59" -> time.parseTimeMillis()
            else -> time.parseTimeMillis() + 60 * 1000 // 一分钟
        }
    }
}
