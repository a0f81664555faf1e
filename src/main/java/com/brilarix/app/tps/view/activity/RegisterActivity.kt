/*
 * Runs a phone-based form whose title, request types, dialog tips and extra fields all follow
 * RegisterCtrl.selectedType. Text watchers on the phone, code and password fields re-run
 * isFormValid on every edit and toggle the submit button. The get-code button is re-enabled by
 * phone input only while its label reads "获取", so the 60-second countdown controls it the rest of
 * the time. Submit captures phone and password and passes the form post to
 * RegisterCtrl.isVerificationCorrect as a block. On retStatus "1" it shows a non-cancelable dialog
 * whose confirm action copies the values into RegisterCtrl and finishes.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.GetAuthCodeReq
import com.brilarix.app.tps.bean.ResRegister
import com.brilarix.app.tps.bean.ResRegisterVerificationCode
import com.brilarix.app.tps.bean.UserInfo
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.RegisterCtrl
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.model.EditTextModel.RegexType
import com.brilarix.app.tps.model.GsonRequestK
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.isPassword
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    override fun getBackButtonId() = R.id.iv_back
    // The title is read from whatever type RegisterCtrl holds when this is called, so this screen
    // serves every flow the enum defines.
    override fun getTitleText() = RegisterCtrl.selectedType.title
    override fun getLayoutId() = R.layout.activity_register

    /**
     * 60秒倒计时
     */
    private val countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetAuthCode.setTextViewValue("${millisUntilFinished / 1000}s")
        }

        override fun onFinish() {
            // This exact label matters, because the phone watcher compares against "获取" to tell
            // whether a countdown is running.
            tvGetAuthCode.setTextViewValue("获取")
            setGetAuthCodeEnabled(true)
        }
    }

    /**
     * 设置提交按钮状态
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        // Both the enabled flag and the look change together, and the disabled state uses the
        // fixed colour gray_3 instead of a selector.
        btnComplete.isEnabled = isEnabled
        if (isEnabled) {
            (btnComplete).setBackgroundResource(R.drawable.bg_blue_blue_selector)
            btnComplete.setTextColor(UiUtils.getColorStateList(R.color.tv_white_gray_selector))
        } else {
            (btnComplete).setBackgroundResource(R.drawable.bg_blue_enable_false)
            btnComplete.setTextColor(UiUtils.getColor(R.color.gray_3))
        }
    }

    /**
     * 设置获取验证码按钮状态
     */
    fun setGetAuthCodeEnabled(isEnabled: Boolean) {
        tvGetAuthCode.isEnabled = isEnabled
        if (isEnabled) {
            tvGetAuthCode.setTextColor(UiUtils.getColorStateList(R.color.tv_blue_gray_selector))
        } else {
            tvGetAuthCode.setTextColor(Color.GRAY)
        }
    }

    /**
     * 表单是否都通过验证
     */
    fun isFormValid(): Boolean {
        // All three checks must pass, and the code only needs at least 4 characters with no upper
        // bound here, so an empty or 3-digit code keeps submit disabled.
        return etPhoneNum.getEditTextValue().isMobile()
                && etAuthCode.getEditTextValue().length >= 4
                && etPwd.getEditTextValue().isPassword()
    }

    // These are filled only when submit is clicked, so the success callback and dialog show the
    // values that were sent, not later edits.
    private var phone = ""
    private var password = ""

    override fun initViews() {
        //手机号
        EditTextModel.addWatcherTips(etPhoneNum, RegexType.PHONE)
        etPhoneNum.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // While the countdown shows "Ns", this skips toggling, so typing a valid number
                // cannot re-enable the button mid-countdown.
                if (tvGetAuthCode.getTextViewValue() == "获取") {
                    setGetAuthCodeEnabled(etPhoneNum.getEditTextValue().isMobile())
                }
                // Submit state is recomputed after every change to any of the three fields.
                setSubmitEnabled(isFormValid())
            }
        })
        //验证码
        etAuthCode.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSubmitEnabled(isFormValid())
            }
        })
        //密码
        EditTextModel.addWatcherTips(etPwd, RegexType.PWD, "密码须为6~16位数字和字母的组合")
        etPwd.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSubmitEnabled(isFormValid())
            }
        })
        //获取验证码
        tvGetAuthCode.setOnClickListener {
            // The timer starts and the button is disabled before the request, whatever its
            // outcome; onFailure only logs, so the button stays disabled until onFinish.
            countDownTimer.start()
            setGetAuthCodeEnabled(false)
            val req = GetAuthCodeReq(RegisterCtrl.selectedType.getCodeType)
            req.phoneNum = etPhoneNum.getEditTextValue()
            val phoneParams = JSONObject()
            phoneParams.put("phone", etPhoneNum.getEditTextValue())
            GsonRequestK.post(
                    phoneParams,
                    RegisterCtrl.selectedType.verificationCodeRequestType,
                    callback = object : GsonRequestK.GsonCallBack<ResRegisterVerificationCode> {
                        override fun onFailure(url: String, e: Exception) {
                            com.brilarix.common.utils.Logger.e(e)
                        }

                        override fun onSuccess(url: String, data: ResRegisterVerificationCode, result: String) {
                            // Only the first retValue entry is read, and status "1" means the code
                            // was sent, while any other status shows its errMsg.
                            val ret: ResRegisterVerificationCode.RetValue = data.retValue[0]
                            BeanUtils.setDefaultValues(ret, "")
                            when (ret.retStatus) {
                                "1" -> showToast("验证码已发送")
                                else -> showToast(ret.errMsg)
                            }
                        }

                    }
            )
        }
        //密码显示开关
        tvEyes.setOnClickListener {
            var tv = it as TextView
            // Each click adds 180°, so the rotation alternates between odd and even half-turns:
            // first click 180 shows the text, second click 360 masks it again.
            tv.rotation += 180F
            if (tv.rotation % 360 == 0F) {
                tv.setTextColor(UiUtils.getColor(R.color.gray_3))
                etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                tv.setTextColor(UiUtils.getColor(R.color.blue1))
                etPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            // Puts the caret back at the end of the password after the input type changes.
            etPwd.setSelection(etPwd.text.length)
        }
        //提交
        btnComplete.setOnClickListener {
            phone = etPhoneNum.getEditTextValue()
            password = etPwd.getEditTextValue()
            val params = JSONObject()
            params.put("phone", phone)
            params.put("passWord", password)
            params.put("verification", etAuthCode.getEditTextValue())
            // userStyle "0" is added only for the REGISTER type, and other types send just phone,
            // passWord and verification.
            if (RegisterCtrl.selectedType == RegisterCtrl.RegisterType.REGISTER) {
                params.put("userStyle", "0")
            }
            // The submit request is built inside the block handed to isVerificationCorrect along
            // with the phone and the entered code.
            RegisterCtrl.isVerificationCorrect(phone, etAuthCode.getEditTextValue()) {
                GsonRequestK.post(
                        params,
                        RegisterCtrl.selectedType.requestType,
                        callback = object : GsonRequestK.GsonCallBack<ResRegister> {
                            override fun onFailure(url: String, e: Exception) {
                                com.brilarix.common.utils.Logger.e(e)
                            }

                            override fun onSuccess(url: String, data: ResRegister, result: String) {
                                // As with the code request, only the first retValue entry decides
                                // success: status "1" leads to the dialog, and anything else shows
                                // its errMsg.
                                val ret: ResRegister.RetValue = data.retValue[0]
                                BeanUtils.setDefaultValues(ret, "")
                                when (ret.retStatus) {
                                    "1" -> {
                                        UserInfo.RetMapValue().apply {
                                            userName = phone
                                            pwd = password
                                        }
                                        // The keyboard is hidden before the dialog opens on a
                                        // successful result.
                                        AppContextHolder.hideSoftKeyboard()
                                        this@RegisterActivity.showConfirmDialog()
                                    }
                                    else -> showToast(ret.errMsg)
                                }
                            }
                        }
                )
            }
        }
    }

    /** 显示账号信息对话框 */
    private fun showConfirmDialog() {

        // The dialog is created with cancelable = false, and its body echoes the captured phone
        // and password.
        DialogModel.showSelectDialog(
                RegisterCtrl.selectedType.tips,
                "手机号 : $phone\n密码 : $password",
                cancelable = false
        ) {
            // The values are stored in RegisterCtrl before finish() closes this screen.
            RegisterCtrl.userName = phone
            RegisterCtrl.pwd = password
            finish()
        }
    }
}
