/*
 * Models a response holding a list of vehicle task records, each with the departure and arrival
 * outlets' names, codes, addresses, coordinates and times.
 */
package com.brilarix.app.tps.bean

import java.io.Serializable

/**
 * Every field except responseEntity has a default, so responseEntity must always be passed when
 * constructing; only responseType may be null.
 */
data class VehicleTaskItemRes(var responseType: String? = "", var failureReason: String = "", var resultFlag: String = "", var responseEntity: List<VehicleTaskInfo>) : BaseResponse() {

    /**
     * Coordinates and times are kept as strings, so callers must parse them before numeric use;
     * Serializable permits Java serialization of each record.
     */
    data class VehicleTaskInfo(
            var id: String = "",//主键
            var taskType: String = "",//任务类型
            var taskStatus: String = "",//任务状态
            var startDept: String = "",//出发网点名称
            var endDept: String = "",//到达网点名称
            var origOrgCode: String = "",//出发网点Code
            var destOrgCode: String = "",//到达网点Code
            var truckTaskDetailId: String = "",//任务明细ID
            var vehicleOrderCode: String = "",//车单号
            var startDeptAddress: String = "",//出发网点地址
            var endDeptAddress: String = "",//到达网点地址
            var departlongitude: String = "",//出发经度
            var departlatitude: String = "",//出发纬度
            var arrivelongitude: String = "",//到达经度
            var arrivelatitude: String = "",//到达纬度
            var vehicleNo: String = "",//车牌号
            var destTime: String = "",//计划到达时间
            var createTime: String = "",
            var origTime: String = ""
    ) : Serializable
}
