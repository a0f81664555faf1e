/*
 * Reconciliation states, lowercase constants each paired with a Chinese label.
 */
package com.brilarix.app.tps.common.constants

enum class ReconciliationStatus(val value: String) {
    no_check("未对账"),
    check_fail("对账失败"),
    check_success("已对账"),
    prepaid("已付款"),
    ;
}
