package com.brilarix.app.tps.bean

/**
 * 确认报到返回实体
 */
data class ReportCodeBean(
        var reportCode: String = ""//报到码
)
