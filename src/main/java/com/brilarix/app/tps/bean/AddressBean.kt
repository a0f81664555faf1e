package com.brilarix.app.tps.bean

/**
 * 区域选择返回实体(省/市)
 */
data class AddressBean(
        var regionCode: String? = "",//行政区编码
        var regionName: String? = ""//行政区名称
)
