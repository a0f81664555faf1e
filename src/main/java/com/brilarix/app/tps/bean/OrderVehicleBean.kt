package com.brilarix.app.tps.bean

/**
 * 触发下单时返回实体
 */
data class OrderVehicleBean(
        //离开时间
        var vehicleLeaveTime: String
) : BaseResponse()
