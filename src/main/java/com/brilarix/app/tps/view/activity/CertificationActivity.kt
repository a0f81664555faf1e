package com.brilarix.app.tps.view.activity

import android.text.Editable
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.customview.FlowLayout
import com.brilarix.app.tps.view.customview.NoScrollViewPager

class CertificationActivity : BaseActivity() {
    /**
     * 运力信息移除常跑线路
     */
    object RemoveLineClickListener : OnClickListener {
        override fun onClick(v: View?) {
            // A count below 4 in the grandparent of the button means only one line row is left, so
            // removal is refused; v must not be null here.
            if ((v!!.parent.parent as ViewGroup).childCount < 4) {
                showToast("常跑线路至少保留一条")
            } else {
                // Removes the whole row holding the button, not just the button.
                UiUtils.removeView(v.parent as View)
            }
        }
    }

    /**
     * 主车司机
     */
    class DriverSubmitListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {

            // The flag stays true whenever a check fails and returns early; it is reset to false
            // only once every check passes.
            activity.isValidated = true
            // Each check returns true on failure, which stops the submit.
            if (EditTextModel.checkBlank(container as ViewGroup))
                return

            val etIdentityNum = root.findViewById<EditText>(R.id.etIdentityNum)
            if (EditTextModel.checkEditText(etIdentityNum, EditTextModel.RegexType.IDENTITY))
                return

            activity.isValidated = false
            //主车司机
            activity.forwardRequest().apply {
                driverName = root.findViewById<EditText>(R.id.etDriveName).getEditTextValue()
                driverNo = root.findViewById<EditText>(R.id.etIdentityNum).getEditTextValue()
            }
            // Moves to page 1, the vehicle step, only after the driver fields are written into the
            // request.
            activity.findViewById<NoScrollViewPager>(R.id.vpCertificate).currentItem = 1
        }

    }

    /**
     * 运力信息提交点击监听器
     */
    class VehicleSubmitListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {

            activity.isValidated = true
            if (EditTextModel.checkBlank(container as ViewGroup))
                return

            //校验车牌号
            val etCarNum = root.findViewById<EditText>(R.id.etCarNum)
            if (EditTextModel.checkEditText(etCarNum, EditTextModel.RegexType.CAR_NUM))
                return

            //牵引车挂车校验第二个车牌号
            val llRegistration = root.findViewById<LinearLayout>(R.id.llRegistration)
            // The second plate is checked only while the registration row is visible, which
            // happens when the tractor option is chosen.
            if (llRegistration.visibility == View.VISIBLE) {
                val etCarNum2 = root.findViewById<EditText>(R.id.etCarNum2)
                if (EditTextModel.checkEditText(etCarNum2, EditTextModel.RegexType.REGISTRATION))
                    return
            }

            //校验常跑线路
            if (activity.forwardHasEmptyRegion(activity.forwardRegularLines())) {
                return
            }

            // 校验常跑城市
            val llRegularCity: FlowLayout = root.findViewById<FlowLayout>(R.id.flRegularCity)
            // Fewer than 2 children counts as no city added, so the flow layout holds one child
            // besides the cities.
            if (llRegularCity.childCount < 2) {
                showToast("请添加'常跑城市'!")
                return
            }

            activity.isValidated = false
            val req = activity.forwardRequest()
            req.vehicleNo = root.findViewById<EditText>(R.id.etCarNum).getEditTextValue()
            // The vehicle number from the loaded detail is kept next to the new one, so a changed
            // plate can be told apart.
            req.oldVehicleNo = activity.detail.vehicleNo
            // Length and model come from tags on the field, not from its text; a missing tag
            // becomes the string "null".
            req.vehicleLength = root.findViewById<EditText>(R.id.etCarMode).getTag(R.id.tagCarLength).toString()
            req.model = root.findViewById<EditText>(R.id.etCarMode).getTag(R.id.tagCarType).toString()
            val etWeight = root.findViewById<EditText>(R.id.etWeight)
            req.deadLoad = etWeight.getEditTextValue()
            val etVolume = root.findViewById<EditText>(R.id.etVolume)
            req.selfVolume = etVolume.getEditTextValue()
            req.lineCity = activity.forwardRegularCities()
            req.routeList = activity.forwardRegularLines()
            val etDriverLicense = root.findViewById<EditText>(R.id.etDriverLicense)
            req.driverType = etDriverLicense.getEditTextValue()
            val etCarNum2 = root.findViewById<EditText>(R.id.etCarNum2)
            // Read even when the registration row is hidden, so whatever text the hidden field
            // holds is still sent.
            req.registerr = etCarNum2.getEditTextValue()
            // Radio choices are sent as "1" for yes and "0" otherwise.
            req.isTaiBoard = if (root.findViewById<RadioButton>(R.id.rbTailPlateYes).isChecked) "1" else "0"
            req.isTractor = if (root.findViewById<RadioButton>(R.id.rbTractorYes).isChecked) "1" else "0"

            //进行下一步
            activity.findViewById<NoScrollViewPager>(R.id.vpCertificate).currentItem = 2
        }

    }

    /**
     * 注册按钮选择监听器
     */
    class RegistrationToggleListener(private val root: View) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            if (checkedId == R.id.rbTractor) {
                root.findViewById<LinearLayout>(R.id.llRegistration).visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.llRegistration).visibility = View.GONE
            }
        }
    }

    /**
     * 体积文本监听器
     */
    class VolumeTextWatcher(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : EditTextModel.CTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val etCarMode = root.findViewById<EditText>(R.id.etCarMode)
            val etVolume = root.findViewById<EditText>(R.id.etVolume)
            activity.forwardSyncVolume(etCarMode, etVolume)
        }
    }

    /**
     * 添加路线点击监听器
     */
    class AddLineClickListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {
            val llRegularLine = root.findViewById<LinearLayout>(R.id.llRegularLine)
            // Adds an empty row; all four value arguments are null.
            activity.addRegularLine(null, null, null, null, true, true, llRegularLine)
        }

    }

}
