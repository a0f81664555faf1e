/*
 * Builds a picker with two wheels, vehicle type and vehicle length, that writes the chosen pair
 * into the given EditText. The wheels show the maps' values, and on confirm the matching keys are
 * stored as tags on the EditText. This works because a wheel index points to the same entry in a
 * map's keys as in its values. In type-only mode the length wheel is hidden and the length already
 * tagged on the field is kept. At construction the view is measured, placed just below the bottom
 * edge and added to the current activity's content view; PopupKeyboardBase shows and hides it.
 */
package com.brilarix.app.tps.model

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.view.customview.ArrayWheelAdapter
import com.brilarix.app.tps.view.customview.PopupKeyboardBase
import com.brilarix.app.tps.view.customview.WheelView

class SelectCarModeModel(val et: EditText
                         , selectView: View = UiUtils.inflate(R.layout.view_select_car_mode)
                         , val onlyEditCarType: Boolean = false)
    : PopupKeyboardBase(selectView, et) {

    companion object {
        /**
         * mapOf keeps insertion order, so keys and values share positions: keys are the codes
         * saved in tagCarType, and values are the labels on the wheel.
         */
        val carTypeMap = mapOf(
                Pair("LC", "冷藏")
                , Pair("SFY", "双飞翼")
                , Pair("ZL", "中栏")
                , Pair("KDG", "开顶柜")
                , Pair("PB", "平板")
                , Pair("DL", "低栏")
                , Pair("GL", "高栏")
                , Pair("XS", "厢式")
                , Pair("JZX", "集装箱"))

        val carLengthMap = mapOf(
                Pair("3.8", "3.8米")
                , Pair("4.2", "4.2米")
                , Pair("6.5", "6.5米")
                , Pair("7.6", "7.6米")
                , Pair("9.6", "9.6米")
                , Pair("13.5", "13.5米")
                , Pair("16.5", "16.5米"))
    }

    init {
        val typeItems = SelectCarModeModel.Companion.carTypeMap.values.toTypedArray()
        val lengthItems = SelectCarModeModel.Companion.carLengthMap.values.toTypedArray()

        val wvCarType = selectView.findViewById(R.id.wvCarType) as WheelView
        initWheelView(wvCarType, typeItems)

        val wvCarLength = selectView.findViewById(R.id.wvCarLength) as WheelView
        initWheelView(wvCarLength, lengthItems)

        // 只允许修改车辆类型
        if (onlyEditCarType) {
            val wvCarLength = selectView.findViewById(R.id.wvCarLength) as WheelView
            // The length wheel is still set up above, so index lookups on confirm keep working;
            // only its visibility changes, and that change is queued with post.
            wvCarLength.post({ selectView.findViewById<View>(R.id.wvCarLength).visibility = View.GONE })
        }

        // Cancel hides the picker without touching the field's text or tags.
        selectView.findViewById<View>(R.id.btnCancel).setOnClickListener { hide() }

        selectView.findViewById<View>(R.id.btnConfirm).setOnClickListener {

            val carTypeKeys = carTypeMap.keys.toTypedArray()
            // The wheel index selects the key at the same position, for example index 3 gives
            // "KDG", whose label is 开顶柜.
            val carType = carTypeKeys[(selectView.findViewById(R.id.wvCarType) as WheelView).currentItem]

            val carLengthKeys = carLengthMap.keys.toTypedArray()
            // For lengths, index 3 gives the key "7.6".
            var carLength = carLengthKeys[(selectView.findViewById(R.id.wvCarLength) as WheelView).currentItem]

            if (onlyEditCarType) {
                // 沿用原有车辆长度 + 车辆类型  例如：4.2米、厢式
                carLength = et.getTag(R.id.tagCarLength).toString()
                et.setEditTextValue(carLengthMap[carLength] + "、" + typeItems[(selectView.findViewById(R.id.wvCarType) as WheelView).currentItem])
            } else {
                // 车辆长度 + 车辆类型  例如：4.2米、厢式
                et.setEditTextValue(lengthItems[(selectView.findViewById(R.id.wvCarLength) as WheelView).currentItem] + "、" + typeItems[(selectView.findViewById(R.id.wvCarType) as WheelView).currentItem])
            }


            // The tags hold codes rather than labels, for example "XS" and "4.2", so readers of
            // the field don't have to parse the displayed text.
            et.setTag(R.id.tagCarType, carType)
            et.setTag(R.id.tagCarLength, carLength)
            et.setSelection(et.getEditTextValue().length)
            et.error = null
            hide()
            // After hiding, an IME_ACTION_NEXT action is fired on the field so its editor-action
            // handling can move on as if the keyboard's next key was pressed.
            et.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        }


        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }
        popupH = UiUtils.measureView(selectView)[1]
        // With bottom gravity, a negative bottom margin equal to the popup's measured height
        // starts it just out of sight below the screen.
        params.bottomMargin = -popupH
        selectView.layoutParams = params

        UiUtils.getCurrentActivity().findViewById<View>(Window.ID_ANDROID_CONTENT).apply {
            (this as ViewGroup).addView(selectView)
        }
    }

    /**
     * 初始化滚轮
     */
    private fun initWheelView(wv: WheelView, items: Array<String>) {
        // Every wheel shows 7 rows and starts at index 3, the middle row: 开顶柜 for types and 7.6米
        // for lengths.
        wv.visibleItems = 7
        wv.adapter = ArrayWheelAdapter(items)
        wv.currentItem = 3
        wv.textSize = UiUtils.dp2px(15F)
    }

    override fun onKeyboardShow() {
    }
}
