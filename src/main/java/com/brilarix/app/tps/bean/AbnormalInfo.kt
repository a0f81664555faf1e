package com.brilarix.app.tps.bean

/***
 * 异常信息登记实体类
 */
data class AbnormalInfo(
    var orderNo: String = "",//运单号
    var vehicleNo: String = "",//车牌号
    var phone:String = "",
    var address:String = "",
    var excepttionTime:String = "",
    var excepttionType:String = "",
    var createdateStr:String = "",
    var remark:String = "",
    var msgState:String = "",
    var path1:String = "",//第一张图片路径
    var path2:String = "",//第二张图片路径
    var attachList: MutableList<AttachResource> = ArrayList()
)
