package com.brilarix.app.tps.bean

/***
 * 运输记录
 * */
data class ConnectTransportRes(
    /***
     * 司机姓名
     * */
    var driverName:String="",
    /***
     * 运单号
     * */
    var orderCode:String="",
    /***
     * 车牌号
     * */
    var vehicleNo:String="",

    var num:String="",

    var createUser:String="",

    var driverPhone:  String  ="",

    var createTime:String="",

    var id:String=""

)
