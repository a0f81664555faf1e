package com.brilarix.app.tps.bean

/**
 * vehicleid defaults to the vehicleNo argument given at construction; later changes to vehicleNo
 * don't update it.
 */
data class MyCarsReq(
        var page: Int = 0,//页码
        var pagesize: Int = 20,//每页条数
        var vehicleNo: String? = "",//车牌号
        var vehicleStatus: String? = "",//车辆状态
        var vehicleid: String? = vehicleNo//车牌号
)
