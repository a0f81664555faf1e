/*
 * Holds a vehicle task query by order and state, defaulting to start 0 and limit 10.
 */
package com.brilarix.app.tps.bean

data class ReqVehicleTask(
    var orderCode: String = "",
    var state: String = "",
    var start: Int = 0,
    var limit: Int = 10
)
