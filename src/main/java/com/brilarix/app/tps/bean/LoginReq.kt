/*
 * Holds login request fields, each nullable and null by default, with no base class.
 */
package com.brilarix.app.tps.bean

data class LoginReq(
    var phoneNumber: String? = null,
    var verifyCode: String? = null,
    var deviceNumber: String? = null,
    var version: String? = null,
) {

}
