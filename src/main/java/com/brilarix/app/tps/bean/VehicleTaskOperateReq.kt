/*
 * Holds one vehicle-task operation request, with source defaulting to "android" and every other
 * field defaulting to an empty string.
 */
package com.brilarix.app.tps.bean

data class VehicleTaskOperateReq(
    var vehicleNo: String = "",
    // 当前车次编号
    var truckTaskDetailId: String = "",
    // 操作事件
    var driverAction: String = "",
    // 操作类型
    var optType: String = "",
    var source: String = "android",
    // 经度
    var longitude: String = "",

    // 纬度
    var latitude: String = "",
    // 操作人 工号
    var createUser: String = ""
)
