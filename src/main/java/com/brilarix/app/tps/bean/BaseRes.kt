package com.brilarix.app.tps.bean

/**
 * retStatus is the string "0" for success and "1" for failure, not an Int.
 */
open class BaseRes {

    /**
     * 错误码 0-成功 1-失败
     */
    var retStatus = ""

    /**
     * 错误ID
     */
    var errId = ""

    /**
     * 返回信息
     */
    var Msg = ""

    var errMsg = ""
    var errCode = ""

    /**
     * tps token 返回码
     */
    var tokenCode = ""

}
