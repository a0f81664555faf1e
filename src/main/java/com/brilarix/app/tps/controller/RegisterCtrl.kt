package com.brilarix.app.tps.controller

import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.model.GsonRequestK

/** 注册/忘记密码控制器 */
object RegisterCtrl {
    /** 登录页在打开注册页前选定的类型 */
    var selectedType = RegisterType.REGISTER

    /** 注册或重置成功后带回登录页的手机号和密码 */
    var userName = ""
    var pwd = ""

    /** 向服务端校验该手机号收到的验证码，正确时才调用 onResult */
    fun isVerificationCorrect(phone: String, code: String, onResult: () -> Unit) {
        val params = JSONObject()
        params.put("phone", phone)
        params.put("verification", code)
        GsonRequestK.post(params, "checkVerificationCode", GsonRequestK.JudgeType.JUDGE_ALL,
                RegisterVerificationCallback(onResult))
    }

    /**
     * @param getCodeType 验证码类型 1-注册 2-修改密码
     * @param requestType 提交注册/重置密码的地址
     * @param verificationCodeRequestType 获取验证码的地址
     */
    enum class RegisterType(val title: String, val tips: String, val getCodeType: String,
                            val requestType: String, val verificationCodeRequestType: String) {
        REGISTER("注册", "注册成功", "1", "driverRegister", "sendRegisterCode"),
        FORGET("忘记密码", "密码重置成功", "2", "resetPassword", "sendForgetCode")
    }
}
