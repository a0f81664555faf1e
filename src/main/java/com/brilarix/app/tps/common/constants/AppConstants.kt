/*
 * Shared codes: capacity-model and delivery-type values compared against server data, the task
 * extra key, form endpoint names, and a map from business-type codes to display names, in which GX
 * and CT show the same name.
 */
package com.brilarix.app.tps.common.constants

object AppConstants {
    /** 按等待时长计费的运力模式（可填等待时长） */
    const val CAPACITY_MODEL_WAIT_TIME = "BC"

    /** 一口价运力模式（不显示报价） */
    const val NO_QUOTE_CAPACITY_MODEL = "YKJ"

    /** 接货单 / 送货单 */
    const val DELIVERY_TYPE_1 = "J"
    const val DELIVERY_TYPE_2 = "S"

    /** 车辆任务详情页的任务参数 */
    const val EXTRA_TASK_INFO = "EXTRA_TASK_INFO"

    /** 运单业务类型名称 */
    val throughMap = mapOf(
            "ZC" to "整车",
            "GX" to "干线",
            "CT" to "干线",
            "DT" to "直达",
            "CC" to "配送",
            "J" to "接货",
            "S" to "送货")

    /** 绑定车牌 / 解除绑定（表单接口） */
    const val urlGetBanCarNoAndUpdate = "getBanCarNoAndUpdate"
    const val urlRelieveDriver = "relieveDriver"
}
