/*
 * Holds one supply item's order data as mutable strings that each default to empty, so an instance
 * can be built without arguments; equals and copy cover only these constructor fields.
 */
package com.brilarix.app.tps.bean

data class SupplyItemRes(
    var weight: String="",
    var quotePrice: String="",
    var departureDepartment: String="",
    var arriveDepartment: String="",
    var pickTime: String="",
    var arrivalsCityName: String="",
    var throughCount: String="",
    var departureCityName: String="",
    var departureAreaName: String="",
    var arrivalsAreaName: String="",
    var orderCode: String="",
    var volume: String="",
    var orderType: String="",
    var quotationtimes: String="",
    var ranking: String=""
):BaseResponse()
