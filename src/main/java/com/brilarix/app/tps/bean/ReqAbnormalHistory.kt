package com.brilarix.app.tps.bean

/**
 * 车辆异常报备历史
 */
data class ReqAbnormalHistory(
        var vehicleNo: String = "",//车牌号
        var phone: String = "",//手机号
        var start: Int = 0,
        var limit: Int = 10
)
