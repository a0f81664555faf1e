/*
 * Fluent builder where each setter stores its value in the inherited options and returns the
 * builder for chaining. build hands those same options to a new TimePickerView.
 */
package com.brilarix.app.tps.view.customview.picker

import java.util.Calendar

class PickerBuilder: PickerBase() {
    fun setSelectedDate(calendar: Calendar): PickerBuilder {
        options.selectedDate = calendar
        return this
    }

    fun setMinDate(calendar: Calendar): PickerBuilder {
        options.minDate = calendar
        return this
    }

    fun setMaxDate(calendar: Calendar): PickerBuilder {
        options.maxDate = calendar
        return this
    }

    fun setPrefix(prefix: String): PickerBuilder {
        options.prefix = prefix
        return this
    }

    /**
     * The callback receives the title text with the prefix removed when confirm is tapped.
     */
    fun setOnConfirm(onConfirm: (Any) -> Unit): PickerBuilder {
        options.onConfirm = onConfirm
        return this
    }

    fun build() = TimePickerView(options)
}
