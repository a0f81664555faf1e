/*
 * Holds four string fields, each defaulting to empty, on a BaseBean subclass.
 */
package com.brilarix.app.tps.bean

data class ResMineInfo(
    var totalNum: String = "",
    var number: String = "",
    var vehicleAuditStatus: String = "",
    var driverAuditStatus: String = ""
) : BaseBean()
