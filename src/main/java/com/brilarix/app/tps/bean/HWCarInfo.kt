/*
 * Holds the OCR result for the main page of a vehicle licence, each field defaulting to an empty
 * string.
 */
package com.brilarix.app.tps.bean

/**
 * 华为OCR行驶证主页识别结果
 */
data class HWCarInfo(var result: ResultBean = ResultBean()) : BaseBean() {

    data class ResultBean(
            var number: String = "",//号牌号码
            var name: String = "",//所有人
            var vin: String = ""//车辆识别代号
    ) : BaseBean()
}
