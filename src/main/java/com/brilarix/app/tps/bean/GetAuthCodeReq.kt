package com.brilarix.app.tps.bean

/***
 * 获取验证码的请求
 * */
data class GetAuthCodeReq(

    var codeType:String="1",
    val devicenumber:String="256327"


):BaseReq()
