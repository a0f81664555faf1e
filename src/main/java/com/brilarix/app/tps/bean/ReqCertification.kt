/*
 * Mutable request data for a driver and vehicle certification, with nested city and route entries.
 */
package com.brilarix.app.tps.bean

import com.brilarix.app.tps.common.util.PrefUtils

/**
 * Every field has a default, so an empty instance can be filled in later; oldPhoneNumber defaults
 * to the stored "keyPhoneNum" preference, read each time no value is passed.
 */
data class ReqCertification(
    var driverName: String = "",//司机姓名
    var driverNo: String = "",
    var vehicleNo: String? = "",
    var oldVehicleNo: String = "",
    var vehicleLength: String = "",
    var model: String = "",
    var deadLoad: String = "",
    var selfVolume: String = "",
    var isIsTaiBoard: String = "1",
    var isIsTractor: String = "1",
    var customerNumber: String = "",
    var lineCity: List<RegularCity> = emptyList(), // 城市
    var routeList: List<RegularLine> = emptyList(), // 线路
    var attachList: List<CertificationRes.Attach> = emptyList(),
    var optType: String= "update",
    var oldPhoneNumber: String? = PrefUtils.getString("keyPhoneNum",""), //电话号码
    var driverType: String? = "",//司机类型
    var registerr: String? = ""

) {


    /**
     * One lineCity entry: a start region only.
     */
    data class RegularCity(
        var startRegionCode: String = "",// start
        var startRegionName: String = ""
    )


    /**
     * One routeList entry pairing start and destination regions.
     */
    data class RegularLine(
        var startRegionCode: String = "",// start
        var startRegionName: String = "",
        var destRegionCode: String = "", // end
        var destRegionName: String = ""
    )

}
