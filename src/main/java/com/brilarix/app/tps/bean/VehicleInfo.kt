/*
 * Holds one vehicle record as mutable properties, nearly all strings that default to empty (input
 * defaults to "Y"), so an instance can be built with no arguments and filled in field by field.
 */
package com.brilarix.app.tps.bean

/**
 * As a data class, its equals, hashCode, toString and copy use only these constructor properties,
 * not any state inherited from BaseBean. urlList, isTailstock and isTractor are nullable, so
 * readers must handle null even though their defaults are not null.
 */
data class VehicleInfo(
    var id: String = "",
    var mode: String = "",
    var input: String = "Y",
    var phone: String = "",
    var vehicleNo: String = "",
    var nameOfOwner: String = "",
    var vehicleVIN: String = "",
    var vehicleTypeMenu: String = "",
    var vehicleTypeMenuValue: String = "",
    var vehicleVan: String = "",
    var vehicleVanValue: String = "",
    var shaftNumValue: String = "",//轴数
    var powerType: String = "", // 动力类型
    var powerTypeValue: String = "", // 动力类型
    var urlList: MutableList<String>? = ArrayList(),
    var auditStatus: String = "",
    var type: String = "",
    var isIsTailstock: String = "",
    var isTailstock: String? = "",
    var isIsTractor: String = "",
    var isTractor: String? = "",
    var qualificationCertificate: String = "",//资质证
    var remark: String = "",
    var volumeRated: String = "",//体积
    var vehicleType: String = "",//车辆分类
    var vehicleSize: String = "",//车辆尺寸
    var weightTotal: String = "",//总重
    var vechileLength: String = "",//车辆长度
    var weightRated: String = "",//载重
    var vehicleHeight: String = "",//车高
    var vehicleWide: String = "",//车宽
    var shaftNum: String = "",//轴数
    var isPhotograph: String = ""
) : BaseBean()
