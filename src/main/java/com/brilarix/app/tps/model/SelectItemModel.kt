/*
 * Builds a list popup that fills the given EditText with a chosen item; the only list so far is
 * driver-licence classes. Tapping a row writes that code into the field, puts the caret after it,
 * clears any error and hides the popup. The cancel icon only hides it. At construction the view is
 * measured, placed just below the bottom edge and added to the current activity's content view,
 * like the car-mode picker.
 */
package com.brilarix.app.tps.model

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.view.adapter.AddressAdapter
import com.brilarix.app.tps.view.customview.PopupKeyboardBase

/**
 * 描述: 选择组件
 */
class SelectItemModel(private val et: EditText
                      , selectType: SelectType = SelectType.DRIVER_LICENSE
                      , selectView: View = UiUtils.inflate(R.layout.view_select_item)) : PopupKeyboardBase(selectView, et) {

    enum class SelectType { DRIVER_LICENSE }

    companion object {
        /**
         * The list order is the row order, so row position 4 writes "B2".
         */
        val driverLicenseType = arrayListOf("A1", "A2", "A3", "B1", "B2", "C1", "C2")
    }

    init {

        when (selectType) {
            SelectType.DRIVER_LICENSE -> {

                val wvCarLength = selectView.findViewById(R.id.lvSelectItem) as ListView
                AddressAdapter().apply {
                    setData(driverLicenseType)
                    wvCarLength.adapter = this
                }

                (selectView.findViewById(R.id.lvSelectItem) as ListView)
                        .setOnItemClickListener { _, _, i, _ ->
                            et.setEditTextValue(driverLicenseType[i])
                            // The caret goes after the inserted text, for example at 2 for "C1".
                            et.setSelection(driverLicenseType[i].length)
                            et.error = null
                            hide()
                        }

                // 取消
                selectView.findViewById<View>(R.id.ivCancel).setOnClickListener { hide() }
            }
        }


        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }
        popupH = UiUtils.measureView(selectView)[1]
        // A negative margin of the measured height keeps the popup hidden below the bottom edge
        // until it is shown.
        params.bottomMargin = -popupH
        selectView.layoutParams = params

        UiUtils.getCurrentActivity().findViewById<View>(Window.ID_ANDROID_CONTENT).apply {
            (this as ViewGroup).addView(selectView)
        }
    }

    override fun onKeyboardShow() {
    }
}
