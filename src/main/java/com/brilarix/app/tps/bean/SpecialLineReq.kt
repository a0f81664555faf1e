/*
 * Bundles one record's text fields with a list of attachments; strings default to empty, but
 * attachList defaults to null, so readers must handle both cases.
 */
package com.brilarix.app.tps.bean

data class SpecialLineReq(
    var orderNo: String? = "",
    var attachList: List<AttachResource>? = null,
    var OperateTime: String? = "",
    var state: String? = "",
    var remark: String? = "",
    var address: String? = "",
    var contacts: String? = "",
    var abnormalState: String? = "",
    var trandaction: String? = "",
    var quotationNumber: String? = "",
    var contactnumber: String? = ""
) {
    /**
     * One attachment entry, with a name, a remark and a content string.
     */
    data class AttachResource(
        var attachName: String? = "",
        var remark: String? = "",
        var attachStr: String? = ""
    )
}
