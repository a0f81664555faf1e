/*
 * Holds a shared PickerOptions whose activity is set to the current activity when the picker is
 * created.
 */
package com.brilarix.app.tps.view.customview.picker

import com.brilarix.app.tps.common.util.UiUtils

open class PickerBase {
    protected val options: PickerOptions = PickerOptions()

    init {
        options.activity = UiUtils.getCurrentActivity()
    }
}
