/*
 * Supplies common request fields: a stored phone number, RSA-encrypted into phoneNumber and
 * telephoneNumber while rsa is true, plus a token read at construction.
 */
package com.brilarix.app.tps.bean

import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.RSAUtils
import kotlin.properties.Delegates

open class BaseReq {

	var phoneNum: String by Delegates.observable(PrefUtils.getString("keyPhoneNum", "")) { _, _, newValue ->
		phoneNumber = if (rsa) RSAUtils.encryptData(newValue) else newValue
		telephoneNumber = phoneNumber
	}

	var rsa: Boolean by Delegates.observable(true) { _, _, newValue ->
		phoneNumber = if (newValue) RSAUtils.encryptData(phoneNum) else phoneNum
		telephoneNumber = phoneNumber
	}

	/**
	 * Initial values fire no observer, so this initializer derives the first value from phoneNum
	 * and rsa declared above.
	 */
	var phoneNumber: String = if (rsa) RSAUtils.encryptData(phoneNum) else phoneNum

	var telephoneNumber = phoneNumber

	val tokenid: String = PrefUtils.getString(PrefUtils.keyToken, "")

}
