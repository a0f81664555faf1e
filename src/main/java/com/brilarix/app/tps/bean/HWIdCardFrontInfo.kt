/*
 * Holds the OCR result for the portrait side of an ID card, each field defaulting to an empty
 * string.
 */
package com.brilarix.app.tps.bean

/**
 * 华为OCR身份证人像面识别结果
 */
data class HWIdCardFrontInfo(var result: ResultBean = ResultBean()) : BaseBean() {

    data class ResultBean(
            var name: String = "",//姓名
            var number: String = "",//身份证号
            var address: String = ""//住址
    ) : BaseBean()
}
