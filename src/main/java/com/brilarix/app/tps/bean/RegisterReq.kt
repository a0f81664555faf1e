/*
 * Registration request body with verifyCode, passWord and saveOredit, which defaults to "save".
 */
package com.brilarix.app.tps.bean

data class RegisterReq(
        var verifyCode: String = "",
        var passWord: String = "",
        var saveOredit: String = "save"
) : BaseReq()
