/*
 * Vehicle task query fields, all nullable strings defaulting to empty, including start and limit.
 */
package com.brilarix.app.tps.bean

data class VehicleTaskItemReq(
    var vehicleNo: String? = "",
    var queryType: String? = "",
    var start: String? = "",
    var limit: String? = ""
)
