/*
 * Pairs a UserInfo.RetMapValue, defaulted to a fresh instance, with an untyped retValue.
 */
package com.brilarix.app.tps.bean

data class UserInfo0(
    var retMapValue: UserInfo.RetMapValue = UserInfo.RetMapValue(),
    var retValue: Any? = null
) : BaseBean()
