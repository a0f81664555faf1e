/*
 * Delegates to RSAUtils and returns the Base64 text of the RSA-encrypted input.
 */
package com.brilarix.app.tps.common.util

/**
 * 登录时手机号和密码的加密
 */
object PhoneNumberCipher {
    fun encrypt(text: String): String = RSAUtils.encryptData(text)
}
