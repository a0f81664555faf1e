/*
 * Holds a vehicle task record in mutable string fields that default to empty strings, with a
 * nullable list of nested task entries that starts empty instead of null.
 */
package com.brilarix.app.tps.bean

/**
 * Describe: 车辆出车信息返回类
 *
 */
data class ResVehicleTask(var createDate : String = "", var orderCode : String = "", var transportTaskNo : String = "", var departOrgCode : String = "", var arrivalOrgCode : String = "", var status : String = "", var id : String = "", var transportTaskInfoEnity : List<TransportTaskInfoEnity>? = arrayListOf()) {
    /**
     * Coordinates and dates stay plain strings that default to empty, so callers must parse and
     * check them before use.
     */
    data class TransportTaskInfoEnity(var taskBillNo : String = "", var departOrgCodeT : String = "", var departOrgNameT : String = "", var arrivalOrgCodeT : String = "", var arrivalOrgNameT : String = "", var status : String = "", var taskPlanId : String = "", var departDate : String = "", var arrivalDate : String = "", var departLongitude : String = "", var departLatitude : String = "", var arrivalLongitude : String = "", var arrivalLatitude : String = "", var optType : String = "")
}
