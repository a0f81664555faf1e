/*
 * Home screen tabs, each carrying its Chinese display label as value.
 */
package com.brilarix.app.tps.common.constants

enum class HomeTab(val value: String) {
    ORDER("订单"),
    SUPPLY("货源"),
    FINANCE("财务"),
    MINE("我的"),
}
