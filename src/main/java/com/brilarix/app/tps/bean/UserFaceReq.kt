/*
 * Holds an order code plus an attachment's name and string, all nullable with defaults.
 */
package com.brilarix.app.tps.bean

data class UserFaceReq(
    var orderCode: String? = "0",
    var attachName: String? = "",
    var attachStr: String? = ""
) : BaseResponse()
