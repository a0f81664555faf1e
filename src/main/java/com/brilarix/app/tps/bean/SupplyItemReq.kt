/*
 * Holds paging and filter values: by default page is 0, size 10, and weight and volume bounds run
 * from "0" to "999999" as strings.
 */
package com.brilarix.app.tps.bean

data class SupplyItemReq(
    var page:Int = 0,
    var pageSize:Int = 10,
    var departure:String? = "",
    var arrivals:String? = "",
    var minWeight:String? = "0",
    var maxWeight:String? = "999999",
    var minVolume:String? = "0",
    var maxVolume:String? = "999999"
)
