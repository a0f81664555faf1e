/*
 * Settings read by the time picker. activity is lateinit and must be set before the picker view is
 * built, because its constructor inflates from it.
 */
package com.brilarix.app.tps.view.customview.picker

import android.app.Activity
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import java.util.Calendar

class PickerOptions {
    lateinit var activity: Activity
    var onConfirm: ((Any) -> Unit)? = null
    var selectedDate: Calendar? = null
    var minDate: Calendar? = null
    var maxDate: Calendar? = null
    var prefix: String = ""
    val layoutId = R.layout.view_base_picker
    /**
     * Resolved once, when the options object is created, from whichever activity UiUtils reports
     * as current.
     */
    var rootView: ViewGroup = UiUtils.getCurrentActivity().findViewById(android.R.id.content)
    val enabled = true
}
