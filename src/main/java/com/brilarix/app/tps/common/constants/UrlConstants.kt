package com.brilarix.app.tps.common.constants

/** 图片相关的 TPS 接口类型 */
object UrlConstants {
    /** 按地址取运单图片（Base64） */
    const val ORDER_IMG_URL = "MOBILE_ORDER_IMG_URL"
}
