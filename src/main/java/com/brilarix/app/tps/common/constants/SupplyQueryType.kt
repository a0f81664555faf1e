/*
 * Supply query types, named after their queries, with Chinese tab labels.
 */
package com.brilarix.app.tps.common.constants

enum class SupplyQueryType(val value: String) {
    MOBILE_WAIT_SUPPLY_QUERY("待报价"),
    MOBILE_ALREADY_SUPPLY_QUERY("已报价");
}
