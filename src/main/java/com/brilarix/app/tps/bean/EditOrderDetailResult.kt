/*
 * Holds an edited order's value, driver name and phone, plus attachments.
 */
package com.brilarix.app.tps.bean

data class EditOrderDetailResult(
    var value: String? = null,
    var driverName: String? = null,
    var driverPhone: String? = null,
    // 附件列表
    var attachList: MutableList<AttachResource> = ArrayList()
)
