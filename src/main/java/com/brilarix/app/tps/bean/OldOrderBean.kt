/*
 * Nests consignee records inside the response, each with a list of attachments whose image arrives
 * as a Base64 string. Every list defaults to null, so callers must check before iterating.
 */
package com.brilarix.app.tps.bean

/**
 * 已签收运单的签收图片查询返回实体
 */
data class OldOrderBean(
        var warehouseCosigneeList: List<WarehouseCosigneeListBean>? = null
) {
    data class WarehouseCosigneeListBean(
            var attachList: List<AttachListBean>? = null//签收图片
    ) {
        data class AttachListBean(
                var attachName: String? = "",
                var remark: String? = "",
                var attachStr: String? = ""//图片base64
        )
    }
}
