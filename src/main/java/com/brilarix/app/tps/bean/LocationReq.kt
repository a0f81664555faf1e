/*
 * Pairs a vehicle number with a longitude and latitude, both kept as strings.
 */
package com.brilarix.app.tps.bean

data class LocationReq(
    var vehicleNo: String = "",
    var longitude: String = "",
    var latitude: String = ""
):BaseReq()
