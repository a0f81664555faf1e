/*
 * Bundles old password, new password and verification code for a password change.
 */
package com.brilarix.app.tps.bean

/**
 * saveOredit defaults to "edit"; others default empty.
 */
data class SetPwdReq(
    var oldPassWord: String = "",
    var passWord: String = "",
    var verifyCode: String = "",
    var saveOredit: String = "edit",
)
