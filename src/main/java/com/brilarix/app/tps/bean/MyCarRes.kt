package com.brilarix.app.tps.bean

/**
 * Every field is nullable yet defaults to an empty string, so a value the response omits reads as
 * "" while an explicit null stays null.
 */
data class MyCarRes(
        var driverName: String? = "",//驾驶员名称
        var vehicleType: String? = "",//车辆大类
        var carModel: String? = "",//车型
        var driverPhone: String? = "",//驾驶员手机号码
        var vehicleLength: String? = "",//车辆长度
        var vehicleStatus: String? = "",//车辆状态
        var vehicleNo: String? = "",//车牌号
        var vehicleStatusName: String? = ""//车辆状态名称
) : BaseResponse()
