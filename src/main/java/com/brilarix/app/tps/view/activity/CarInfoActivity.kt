package com.brilarix.app.tps.view.activity

import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.constants.PhotoQuality
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.ChooseCtrl
import com.brilarix.app.tps.util.setEnabledRecursively
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.customview.SubmitBtnLayout

class CarInfoActivity : BaseActivity() {

    /**
     * 车型点击监听器
     */
    class CarTypeClickListener(private val activity: CarInfoActivity) : OnClickListener {
        override fun onClick(v: View?) {

            // Vehicle type stays editable only while uncertified, while the status is
            // to-be-perfected, or while no type name is stored yet; any other status with a stored
            // name blocks the chooser.
            if (CarInfoCtrl.status != ReviewStatus.UN_CERTIFICATE && CarInfoCtrl.status != ReviewStatus.TO_BE_PERFECTED && CarInfoCtrl.mInfo.vehicleTypeMenuValue?.isNotEmpty() == true) {
                showToast("车型不可修改。如需修改请联系长途外请运力支持组、接送货效率支持组！")
            } else {
                ChooseCtrl.chooseFromService(ChooseCtrl.Type.VEHICLE_TYPE) {
                    val tvCarType = activity.findViewById<TextView>(R.id.tvCarType)
                    setTextViewValue(tvCarType, it.menuName)
                    //赋值
                    CarInfoCtrl.mInfo.vehicleTypeMenu = it.menuCode
                    // Code and display name are stored together so the request data and the shown
                    // text stay in step.
                    CarInfoCtrl.mInfo.vehicleTypeMenuValue = it.menuName
                    // Passes the chosen code back to the activity after the text view and stored
                    // info are already updated.
                    activity.setCarType(it.menuCode)
                }
                //提示
                UiUtils.postDelayed({
                    showToast("请慎重选择,注册后不可修改！")
                }, 300)
            }
        }
    }

    /**
     * 车厢类型点击监听器
     */
    class BoxTypeClickListener(private val activity: CarInfoActivity) : OnClickListener {
        override fun onClick(v: View?) {
            ChooseCtrl.chooseFromService(ChooseCtrl.Type.BOX_TYPE) {
                //设置控件值
                val tvBoxType = activity.findViewById<TextView>(R.id.tvBoxType)
                setTextViewValue(tvBoxType, it.menuName)
                //构造请求数据
                CarInfoCtrl.mInfo.vehicleVan = it.menuCode
                CarInfoCtrl.mInfo.vehicleVanValue = it.menuName
            }
        }
    }

    /**
     * 认证点击监听器
     */
    class CertifyStatusClickListener(private val activity: CarInfoActivity, private val list: List<Pair<String, String>>) : OnClickListener {
        override fun onClick(v: View?) {
            ChooseCtrl.chooseItem("选择认证状态", list) {
                // The first element of each pair must equal a PhotoQuality constant name, or
                // valueOf throws IllegalArgumentException.
                activity.setQuality(PhotoQuality.valueOf(it.first))
                activity.updateLayout()
            }
        }
    }

    /**
     * 取消绑定回调
     */
    class UnbindAction(private val activity: CarInfoActivity) : () -> Unit {
        override fun invoke() {
            CarInfoCtrl.unBindCar {
                //刷新视图
                activity.refreshView()
                // Enabled again only after the unbind succeeds, inside the callback, so the form
                // is not editable while the request is pending.
                activity.findViewById<LinearLayout>(R.id.llContainer).setEnabledRecursively()
                activity.findViewById<SubmitBtnLayout>(R.id.btnLayout).setEnabledRecursively()
                activity.showCertifyPage()
            }
        }
    }

}
