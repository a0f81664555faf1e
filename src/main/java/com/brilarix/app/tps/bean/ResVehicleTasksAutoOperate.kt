/*
 * Holds one vehicle task record: departure and arrival dates, coordinates and organization
 * code/name pairs, plus task identifiers, status and operation type, all as mutable strings
 * defaulting to empty.
 */
package com.brilarix.app.tps.bean

/**
 * Data class equality and copy cover all fourteen fields.
 */
data class ResVehicleTasksAutoOperate (
    var arrivalDate: String = "",
    var arrivalLatitude: String = "",
    var arrivalLongitude: String = "",
    var arrivalOrgCodeT: String = "",
    var arrivalOrgNameT: String = "",
    var departDate: String = "",
    var departLatitude: String = "",
    var departLongitude: String = "",
    var departOrgCodeT: String = "",
    var departOrgNameT: String = "",
    var optType: String = "",
    var status: String = "",
    var taskBillNo: String = "",
    var taskPlanId: String = "",
)
