/*
 * Wraps a nullable list of menu code and name items, empty by default.
 */
package com.brilarix.app.tps.bean

data class ResChooseList(
    var result: List<Item>? = ArrayList()
): BaseRes() {
    data class Item(
        var menuCode: String = "",
        var menuName: String = ""
    ): BaseBean()
}
