/*
 * Holds a driver and vehicle certification record as a response type derived from BaseResponse,
 * with every scalar field kept as a String defaulting to empty, plus nested lists of operating
 * cities, routes and attachments.
 */
package com.brilarix.app.tps.bean

/**
 * Yes/no fields such as isAllRisks are plain Strings, so no value format is enforced here.
 */
data class CertificationRes (
    var driverName:String = "",//姓名
    var driverNo:String = "",//身份证
    var vehicleNo:String = "",//车牌号
    var vehicleLength:String = "",//车长
    var model:String = "",//品牌
    var deadLoad:String = "",//总载重
    var selfVolume:String = "",//自方容积
    var driverType:String = "",//驾驶员类型
    var isAllRisks:String = "",//是否全险
    var isAlreadyGPS:String = "",//是否已装GPS
    var isTaiBoard:String = "",//是否为平板
    var isTractor:String = "",//是否为拖头车
    var registerr:String = "",//注册时间
    var lineCity:List<LineCity> = emptyList(),//车辆经营地
    var routeList:List<Route> = emptyList(),//运营线路配置
    var attachList:MutableList<Attach> = ArrayList()//附件列表

):BaseResponse() {
    /**
     * Only startRegionCode is nullable; the name always defaults to empty.
     */
    data class LineCity(
            var startRegionCode:String? = "",
            var startRegionName:String= ""
    )
    /**
     * Each route pairs a start and a destination, each with a code and a name.
     */
    data class Route(
            var startRegionCode:String= "",
            var destRegionCode:String= "",
            var startRegionName:String= "",
            var destRegionName:String= ""
    )

    /**
     * All four fields are nullable yet default to empty strings.
     */
    data class Attach(
            var attachName:String?= "",
            var attachUrl:String?= "",
            var attachStr:String?= "",
            var remark:String?= ""

    )

}
