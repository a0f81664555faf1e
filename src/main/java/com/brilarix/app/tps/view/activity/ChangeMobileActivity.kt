/*
 * Lets the user replace the stored phone number. A check request, on success, runs a 60-second
 * countdown that locks the number field and send button. A confirmed change then submits the code
 * and exits the app. One shared JSONObject carries the parameters for both requests: oldMobile is
 * set at construction, mobile on each send and msgCode on submit, so the submit reuses the last
 * number sent.
 */
package com.brilarix.app.tps.view.activity

import android.os.CountDownTimer
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.model.GsonHttp
import com.brilarix.app.tps.util.addOnTextChanged
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.validateEditText
import com.brilarix.app.tps.view.customview.BottomBtnLayout
import kotlinx.android.synthetic.main.activity_change_mobile.*

class ChangeMobileActivity : BaseActivity() {

    override fun getTitleText(): String {
        return "修改手机号"
    }

    override fun getBackButtonId(): Int {
        return R.id.titlebar_back_image
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_mobile
    }

    // 60000 ms with a 1000 ms interval gives one tick per second until onFinish.
    private val countDownTimer = SendCodeTimer(60 * 1000, 1000)
    private val requestParams = JSONObject()

    init {
        // Runs at construction and reads the stored number under "keyPhoneNum", with an empty
        // string when it is absent.
        requestParams.put("oldMobile", PrefUtils.getString("keyPhoneNum", ""))
    }

    override fun initViews() {
        bindListeners()
    }

    private fun bindListeners() {
        tvSendCode.setOnClickListener{
            // A true result from validateEditText ends the click with no request.
            if (etMobile.validateEditText(EditTextModel.RegexType.PHONE)) {
                return@setOnClickListener
            }

            // The trimmed input is compared with the stored number, so the current number cannot
            // be requested again.
            if (etMobile.getEditTextValue().trim() == PrefUtils.getString("keyPhoneNum", "")) {
                showToast("不能修改为当前手机号")
                return@setOnClickListener
            }

            sendCodeRequest {
                // These stay disabled until SendCodeTimer.onFinish, so the number sent cannot be
                // edited while the code is pending.
                etMobile.isEnabled = false
                tvSendCode.isEnabled = false
                showToast("已发送验证码")
                countDownTimer.start()
            }
        }

        val btnChange = btnLayout.addButton("修改") {
            showLogoutDialog()
        }
        btnChange.isEnabled = false

        etMsgCode.addOnTextChanged{
            // Each listener also checks the other field, so the button follows both fields. For
            // example, the code "123" keeps it disabled even with a valid number.
            btnChange.isEnabled = it?.length!! >= 4 && etMobile.getEditTextValue().isMobile()
        }

        etMobile.addOnTextChanged{
            btnChange.isEnabled = it?.toString()?.isMobile() == true && etMsgCode.length() >= 4
        }
    }

    private fun sendCodeRequest(success:()-> Unit) {
        // Overwrites any number put by an earlier send.
        requestParams.put("mobile", etMobile.getEditTextValue().trim())

        GsonHttp.request(requestParams, ApiEndpoint.DRIVER_CHECK_MOBILE, callback = object : GsonHttp.GsonCallBack<BaseBean> {
            override fun onSuccess(type: ApiEndpoint, data: BaseBean, dataList: List<BaseBean>, result: String) {
                success()
            }

            // A failure is only logged, so the fields stay enabled and no countdown starts.
            override fun onFailure(type: ApiEndpoint, e: Exception) {
                com.brilarix.common.utils.Logger.e(e)
            }
        })
    }

    private fun showLogoutDialog() {
        DialogModel.showSelectDialog("提示", "更换手机号后原手机号将自动注销") {
            submitMobileUpdate {
                // exitApp runs before the toast is shown.
                AppContextHolder.exitApp()
                showToast("修改成功")
            }
        }
    }

    private fun submitMobileUpdate(success:()-> Unit) {
        // Unlike the mobile value, the code is not trimmed.
        requestParams.put("msgCode", etMsgCode.getEditTextValue())

        GsonHttp.request(requestParams, ApiEndpoint.DRIVER_INFORMATION_MOBILE_UPDATE, callback = object : GsonHttp.GsonCallBack<BaseBean> {
            override fun onSuccess(type: ApiEndpoint, data: BaseBean, dataList: List<BaseBean>, result: String) {
                success()
            }

            // Only logged, so the dialog's action ends with no message to the user.
            override fun onFailure(type: ApiEndpoint, e: Exception) {
                com.brilarix.common.utils.Logger.e(e)
            }
        })
    }

    // Shows the remaining seconds on the send-code button until a new code may be requested
    inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59999 ms shows "59s".
            tvSendCode.setTextViewValue((millisUntilFinished / 1000).toString() + "s")
        }

        override fun onFinish() {
            // Restores the label and re-enables input for a new request.
            tvSendCode.setTextViewValue("发送验证码")
            etMobile.isEnabled = true
            tvSendCode.isEnabled = true
        }
    }

}
