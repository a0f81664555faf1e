/*
 * Holds the OCR result for a driving licence; Gson maps the JSON key "class" onto classX because
 * class is a Kotlin keyword.
 */
package com.brilarix.app.tps.bean

import com.google.gson.annotations.SerializedName

/**
 * 华为OCR驾驶证识别结果
 */
data class HWDriveLicenseBean(var result: ResultBean = ResultBean()) : BaseBean() {

    data class ResultBean(
            var number: String = "",//证号
            @SerializedName("class")
            var classX: String = ""//准驾车型
    ) : BaseBean()
}
