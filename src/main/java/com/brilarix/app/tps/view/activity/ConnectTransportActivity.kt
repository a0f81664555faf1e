/*
 * Records the vehicle and driver used for connecting transport on the current order, identified by
 * OrderController.orderCode. When the screen opens, it queries the records already saved for that
 * order and shows each one in the FlexibleLayout. On submit, handleSubmitClick validates the three
 * fields and posts them. On success it broadcasts a refresh event over EventBus and closes the
 * screen half a second later.
 */
package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ConnectTransportRes
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.bindAbsEtView
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.customview.CarPlateKeyboard
import com.brilarix.app.tps.view.customview.FlexibleLayout
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus

/**
 * 接驳运输Activity
 */
class ConnectTransportActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_transport
    }

    override fun getTitleText(): String {
        return "接驳运输"
    }

    override fun getBackButtonId(): Int {
        return R.id.common_btn_back
    }

    override fun initViews() {

        // 提交按钮
        (findViewById(R.id.icon_btn_submit) as IconTextView).setVisibility(View.VISIBLE)
        (findViewById(R.id.icon_btn_submit) as IconTextView).setTextViewValue("提交")
        (findViewById(R.id.icon_btn_submit) as IconTextView).setOnClickListener {
            handleSubmitClick()
        }

        (findViewById(R.id.etVehicleNo) as EditText).bindAbsEtView(
                CarPlateKeyboard(findViewById(R.id.etVehicleNo) as EditText))

        var jo = JSONObject()
        jo.put("orderCode", OrderController.orderCode)
        // The query result only fills the display list above the form; it does not prefill the
        // input fields.
        GsonRequest.post("MOBILE_APP_SL_VEHICLE_QUERY", jo,
                object : GsonRequest.GsonCallBack<ConnectTransportRes> {
                    override fun onSuccess(url: String?, beans: MutableList<ConnectTransportRes>) {
                        // Each returned record adds three rows (plate, driver name, phone), so two
                        // records produce six rows. BeanUtils.setDefaultValues is applied to each
                        // record before its fields are passed to addItem.
                        for (ctr in beans) {
                            BeanUtils.setDefaultValues(ctr, "")
                            (findViewById(R.id.flConnectTransport) as FlexibleLayout).addItem("车牌号", ctr.vehicleNo, true)
                            (findViewById(R.id.flConnectTransport) as FlexibleLayout).addItem("司机姓名", ctr.driverName, false)
                            (findViewById(R.id.flConnectTransport) as FlexibleLayout).addItem("手机号", ctr.driverPhone, false)
                        }
                    }

                    override fun onFailure(url: String?, error: HttpException?, msg: String?) {
                        // A failed query is only logged; the list stays empty and the form can
                        // still be submitted.
                        Logger.e(msg)
                    }

                })
    }

    /**
     * Checks the fields in a fixed order: plate, name, phone, then phone format. The first failure
     * focuses that field, shows a toast and returns before any request is sent.
     */
    private fun handleSubmitClick() {
        // Input is trimmed first, so a field holding only spaces counts as empty and untrimmed
        // text is never sent.
        val vehicleNo = (findViewById(R.id.etVehicleNo) as EditText).getEditTextValue().trim()
        val driverName = (findViewById(R.id.etDriverName) as EditText).getEditTextValue().trim()
        val driverPhone = (findViewById(R.id.etDriverPhone) as EditText).getEditTextValue().trim()

        if (vehicleNo.isEmpty()) {
            (findViewById(R.id.etVehicleNo) as EditText).requestFocus()
            showToast("请输入车牌号")
            return
        }
        if (driverName.isEmpty()) {
            (findViewById(R.id.etDriverName) as EditText).requestFocus()
            UiUtils.showSoftInput(findViewById(R.id.etDriverName) as EditText)
            showToast("请输入司机姓名")
            return
        }
        if (driverPhone.isEmpty()) {
            (findViewById(R.id.etDriverPhone) as EditText).requestFocus()
            UiUtils.showSoftInput(findViewById(R.id.etDriverPhone) as EditText)
            showToast("请输入手机号")
            return
        }
        // The format check runs only after the empty check has passed, so an empty phone gets the
        // "please enter" message rather than the format one.
        if (!driverPhone.isMobile()) {
            (findViewById(R.id.etDriverPhone) as EditText).requestFocus()
            UiUtils.showSoftInput(findViewById(R.id.etDriverPhone) as EditText)
            showToast("请输入正确手机号")
            return
        }
        UiUtils.showLoading("提交中...", false)
        val jo = JSONObject()
        jo.put("orderCode", OrderController.orderCode)
        jo.put("vehicleNo", vehicleNo)
        jo.put("driverName", driverName)
        jo.put("driverPhone", driverPhone)
        jo.put("createUser", driverPhone) // 提交人使用司机手机号

        GsonRequest.post("MOBILE_APP_SL_VEHICLE_SAVE", jo,
                object : GsonRequest.GsonCallBack<OrderBean> {
                    override fun onSuccess(url: String?, beans: MutableList<OrderBean>) {
                        ToastUtils.show("提交成功")
                        // The event is a plain String, so only subscribers that accept a String
                        // receive it.
                        EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                        // The screen closes 500 ms after the success toast rather than at once.
                        UiUtils.postDelayed(Runnable {
                            finish()
                        }, 500)
                    }

                    // A failure only logs the message here; GsonRequest has already hidden the
                    // progress dialog shown above and shown the message.
                    override fun onFailure(url: String?, error: HttpException?, msg: String?) {
                        Logger.e(msg)
                    }
                })
    }
}
