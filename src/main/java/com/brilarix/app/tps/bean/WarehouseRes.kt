/*
 * Holds one record as a flat set of mutable text fields, with no behaviour beyond what a data
 * class generates.
 */
package com.brilarix.app.tps.bean

/**
 * Every property defaults to an empty string, so the class also gets a no-argument constructor on
 * the JVM, and an unset field looks the same as one set empty. Weight, volume and the time fields
 * stay text, so callers must parse them. Equality, hashCode and copy cover every field, and since
 * all are var, mutating an instance used as a map key changes its hash.
 */
data class WarehouseRes(
    var createTime:String="",
    var weight:String="",
    var consigneePhone:String="",
    var orderCode:String="",
    var path1:String="",
    var path2:String="",
    var path3:String="",
    var path4:String="",
    var volume:String="",
    var goodsName:String="",
    var roadInformation:String="",
    var signState:String="",
    var abnormalType:String="",
    var abnormalCause:String="",
    var abnormityDescription:String="",
    var attachList:String="",
    var createUser:String="",
    var pathRemark1:String="",
    var pathRemark2:String="",
    var pathRemark3:String="",
    var pathRemark4:String="",
    var pathRemark5:String="",
    var path5:String="",
    var phonePath1:String="",
    var phonePath2:String="",
    var phonePath3:String="",
    var phonePath4:String="",
    var phonePath5:String="",
    var locationTime:String="",
    var consignee:String="",
    var consigneeNo:String="",
    var arrivalDistrictCode:String="",
    var arrivalDetailAddress:String="",
    var trackingNumber:String="",
    var arrivalProvinceName:String="",
    var arrivalCityName:String="",
    var updateTime:String="",
    var arrivalDistrictName:String="",
    var updateUser:String="",
    var signTime:String="",
    var state:String=""
)
