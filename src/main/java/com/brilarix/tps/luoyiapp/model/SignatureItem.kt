/*
 * Mutable holder for the type code, order number, address and cargo text shown by the signing
 * dialog.
 */
package com.brilarix.tps.luoyiapp.model

import com.brilarix.app.tps.bean.BaseResponse

data class SignatureItem(
    var signatureType: String = "", // 签收类型：发货签收，接货签收
    var signatureCode: String = "", // 运单号
    var signatureAddress: String = "", // 签收地址
    var signatureDetail: String = "" // 货物信息
) : BaseResponse()
