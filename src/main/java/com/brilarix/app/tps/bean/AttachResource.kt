/*
 * One attachment: name, type remark and content carried as a string.
 */
package com.brilarix.app.tps.bean

data class AttachResource(
        var attachName: String = "", //附件名(可为空）
        var remark: String = "", //附件类型
        var attachStr: String = "" //附件
)
