/*
 * Drives three wheel views in rootView (day, hour and minute) and a title TextView for a date-time
 * picker. initWheels gives each wheel an item function and a starting index, writes the matching
 * title, then hands the stored selection listener to all three wheels. getSelectedTime later reads
 * the wheels' current values back into one string. The listener is copied into the wheels only
 * inside initWheels, so setOnSelectedListener must be called before initWheels to take effect.
 */
package com.brilarix.app.tps.view.customview.picker

import android.view.View
import android.widget.TextView
import com.brilarix.app.tps.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeWheelHelper(private val rootView: View, private val pickerOptions: PickerOptions) {
    /**
     * Shared by the day wheel's items and the title, so both show the same year-month-day pattern
     * in the China locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    private var onSelectedListener: ((PickerItem) -> Unit)? = null

    fun getSelectedTime(): String {
        return "${rootView.findViewById<WheelTimeView>(R.id.wvDay).currentItem.value} " +
               "${rootView.findViewById<WheelTimeView>(R.id.wvHour).currentItem.value}:" +
               "${rootView.findViewById<WheelTimeView>(R.id.wvMinute).currentItem.value}"
    }

    fun initWheels(day: Int, hour: Int, minute: Int) {
        val hours = PaddedNumberList.buildPaddedList(0, 24)
        val minutes = PaddedNumberList.buildPaddedList(0, 60)
        
        initDayWheel(day)
        initHourWheel(hour, hours)
        initMinuteWheel(minute, minutes)
        updateTitle(day, hour, minute, hours, minutes)
        setupSelectionListeners()
    }

    private fun initDayWheel(selected: Int) {
        rootView.findViewById<WheelTimeView>(R.id.wvDay).apply {
            // Day items are computed from the position on demand rather than read from a fixed
            // list, so position n is today plus n days.
            getItem = { position -> formatDateOffset(position) }
            setCurrentItem(selected)
            setType(WheelTimeView.WheelType.DAY)
        }
    }

    private fun initHourWheel(selected: Int, hours: List<String>) {
        rootView.findViewById<WheelTimeView>(R.id.wvHour).apply {
            setCurrentItem(selected)
            setType(WheelTimeView.WheelType.HOUR)
            getItem = { position -> PaddedNumberList.getWrappedItem(hours, position) }
        }
    }

    private fun initMinuteWheel(selected: Int, minutes: List<String>) {
        rootView.findViewById<WheelTimeView>(R.id.wvMinute).apply {
            setCurrentItem(selected)
            setType(WheelTimeView.WheelType.MINUTE)
            getItem = { position -> PaddedNumberList.getWrappedItem(minutes, position) }
        }
    }

    private fun formatDateOffset(offset: Int): String {
        // A fresh Calendar on each call counts the offset from the current date at the moment the
        // item is drawn: offset 0 is today, 1 is tomorrow and -1 is yesterday.
        val cal = Calendar.getInstance().apply { add(Calendar.DATE, offset) }
        return dateFormat.format(cal.time)
    }

    private fun setupSelectionListeners() {
        listOf(R.id.wvDay, R.id.wvHour, R.id.wvMinute).forEach { id ->
            rootView.findViewById<WheelTimeView>(id).apply {
                setOnItemSelectedListener(onSelectedListener)
            }
        }
    }

    private fun updateTitle(
        day: Int,
        hour: Int,
        minute: Int,
        hours: List<String>,
        minutes: List<String>
    ) {
        val dateStr = formatDateOffset(day)
        val hourStr = PaddedNumberList.getWrappedItem(hours, hour)
        val minStr = PaddedNumberList.getWrappedItem(minutes, minute)
        // With day 0, hour 9 and minute 5, this gives the prefix, today's formatted date, a space,
        // the hours item at 9, a colon and the minutes item at 5.
        val title = "${pickerOptions.prefix}$dateStr $hourStr:$minStr"
        rootView.findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setOnSelectedListener(listener: ((PickerItem) -> Unit)?) {
        onSelectedListener = listener
    }

    fun setUnitLabels() {
        listOf(
            R.id.wvHour to "时",
            R.id.wvMinute to "分"
        ).forEach { (id, label) ->
            rootView.findViewById<WheelTimeView>(id).setLabel(label)
        }
    }

}
