/*
 * Popup that inflates its layout into the popup container and wires a TimeWheelHelper for day,
 * hour and minute to the options. It shows the current choice as a prefixed title. Every wheel
 * selection rewrites the title, then clamps the choice to the optional min and max dates by
 * resetting the wheels. Confirm dismisses the popup and passes the title text, prefix removed, to
 * onConfirm.
 */
package com.brilarix.app.tps.view.customview.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.parseTimeMillis
import java.util.Calendar

class TimePickerView(pickerOptions: PickerOptions) : PickerPopup(pickerOptions) {

    private lateinit var wheelTime: TimeWheelHelper

    init {
        // This runs during construction, so pickerOptions.activity must already be set.
        LayoutInflater.from(pickerOptions.activity).inflate(R.layout.view_select_time, container).apply {
            val contentContainer = this as ViewGroup
            initView(contentContainer)
        }
    }

    private fun initView(contentContainer: ViewGroup) {
        wheelTime = TimeWheelHelper(contentContainer, pickerOptions)

        container.apply {
            findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                dismiss()
                // The confirmed value is whatever the title shows, so the selection listener must
                // keep the title in step with the wheels.
                pickerOptions.onConfirm?.invoke(findViewById<TextView>(R.id.tvTitle).getTextViewValue().removePrefix(pickerOptions.prefix))
            }
        }
        wheelTime.setOnSelectedListener {
            container.findViewById<TextView>(R.id.tvTitle).text = "${pickerOptions.prefix}${wheelTime.getSelectedTime()}"
            refreshBounds()
        }

        initSelectedTime()
        wheelTime.setUnitLabels()
    }

    private fun initSelectedTime() {
        val now: Calendar = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        var currentDay: Int
        var currentHour: Int
        var currentMinute: Int
        // Without a selected date, the wheels start on day offset 0 with the current hour and
        // minute. Otherwise the day is the whole-day offset from today.
        pickerOptions.selectedDate.let {
            if (it == null) {
                currentDay = 0
                currentHour = now.get(Calendar.HOUR_OF_DAY)
                currentMinute = now.get(Calendar.MINUTE)
            } else {
                currentDay = daysBetween(now, it)
                currentHour = it.get(Calendar.HOUR_OF_DAY)
                currentMinute = it.get(Calendar.MINUTE)
            }
        }

        wheelTime.initWheels(
            currentDay, currentHour, currentMinute
        )
    }

    private fun daysBetween(now: Calendar, selectedDate: Calendar): Int {
        val currentHour: Int = now.get(Calendar.HOUR_OF_DAY)
        val currentMinute: Int = now.get(Calendar.MINUTE)
        val currentSecond: Int = now.get(Calendar.SECOND)
        val currentMilli: Int = now.get(Calendar.MILLISECOND)

        // Midnight today.
        val todayMillis = now.timeInMillis - currentHour * 3600 * 1000 - currentMinute * 60 * 1000 - currentSecond * 1000 - currentMilli
        val selectedMillis = selectedDate.timeInMillis
        val tommorrowMillis = 24 * 3600 * 1000

        // Integer division counts whole days from midnight today. A selected time of 09:00
        // tomorrow lies 33 hours ahead, so the result is 1.
        return ((selectedMillis - todayMillis) / tommorrowMillis).toInt()

    }

    private fun refreshBounds() {
        val minDate = pickerOptions.minDate
        if (minDate != null) {
            val selectedTime = wheelTime.getSelectedTime().parseTimeMillis()
            if (selectedTime < minDate.timeInMillis) {
                // Below the minimum or above the maximum, the wheels move to that limit's day.
                wheelTime.initWheels(daysBetween(Calendar.getInstance(), minDate), minDate.get(Calendar.HOUR_OF_DAY), minDate.get(Calendar.MINUTE))
            }
        }

        val maxDate = pickerOptions.maxDate
        if (maxDate != null) {
            // The time is parsed again here because the min branch may have just reset the wheels.
            val selectedTime = wheelTime.getSelectedTime().parseTimeMillis()
            if (selectedTime > maxDate.timeInMillis) {
                wheelTime.initWheels(daysBetween(Calendar.getInstance(), maxDate), maxDate.get(Calendar.HOUR_OF_DAY), maxDate.get(Calendar.MINUTE))
            }
        }
    }
}
