/*
 * Carries one operation on a vehicle task: bill and plan ids, operation type, status and a
 * position that defaults to 0.0, 0.0.
 */
package com.brilarix.app.tps.bean

data class ReqOperateVehicleTask(
    var taskBillNo: String = "",
    var taskPlanId: String = "",
    var optType: String = "",
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var status: String = ""
)
