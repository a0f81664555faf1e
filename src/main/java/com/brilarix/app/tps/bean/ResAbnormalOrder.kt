/*
 * Holds one abnormal order number, which may be null or empty.
 */
package com.brilarix.app.tps.bean

data class ResAbnormalOrder(
    var orderNo: String? = ""
)
