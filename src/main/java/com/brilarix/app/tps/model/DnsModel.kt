package com.brilarix.app.tps.model

/**
 * RDS 接口（restService、上传、表单）的基础地址
 */
object DnsModel {
    val baseUrl: String
        get() = Configuration.RDS_HOST
}
