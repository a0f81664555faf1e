/*
 * Handles the reply to a registration verification-code request. A retStatus of "1" on the first
 * returned value runs onResult, and any other status shows its errMsg as a toast. Transport
 * failures are only logged and do not call onResult.
 */
package com.brilarix.app.tps.controller

import com.brilarix.app.tps.bean.ResRegisterVerificationCode
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.model.GsonRequestK
import com.brilarix.app.tps.util.showToast

class RegisterVerificationCallback(private val onResult: () -> Unit) : GsonRequestK.GsonCallBack<ResRegisterVerificationCode> {
    override fun onSuccess(url: String, data: ResRegisterVerificationCode, result: String) {
        // Only the first element is read, so an empty retValue list throws here.
        val value: ResRegisterVerificationCode.RetValue = data.retValue[0]
        BeanUtils.setDefaultValues(value, "")
        when (value.retStatus) {
            "1" -> { // 成功
                onResult()
            }
            else -> { // 失败
                showToast(value.errMsg)
            }
        }
    }

    override fun onFailure(url: String, e: Exception) {
        com.brilarix.common.utils.Logger.e(e)
    }
}
