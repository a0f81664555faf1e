/*
 * Certification review states, each with a server key, Chinese label and text color resolved once
 * when the enum is initialized; lookup goes by key.
 */
package com.brilarix.app.tps.common.constants

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils

enum class ReviewStatus(val key: String, val value: String, val textColor: Int) {
    UN_CERTIFICATE("-3", "未认证", UiUtils.getColor(R.color.yellow1)),
    TO_BE_PERFECTED("2", "待完善", UiUtils.getColor(R.color.yellow1)),
    REVIEWING("0", "已提交", UiUtils.getColor(R.color.gray_green)),
    RETURNED("-1", "已退回", UiUtils.getColor(R.color.red)),
    VERIFIED("1", "已认证", UiUtils.getColor(R.color.green3)),
    ;

    companion object {
        private val byKey = ReviewStatus.values().map { it.key to it }.toMap()
        fun getByKey() = this.byKey
        /**
         * Unknown keys fall back, e.g. fromKey("5") returns UN_CERTIFICATE.
         */
        fun fromKey(key: String) = this.getByKey().getOrElse(key) { UN_CERTIFICATE }
    }
}
