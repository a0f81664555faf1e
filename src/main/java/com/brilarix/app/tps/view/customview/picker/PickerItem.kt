/*
 * Mutable holder for one wheel entry's value, its previous and current positions and its wheel
 * type. toString labels it as Item.
 */
package com.brilarix.app.tps.view.customview.picker

data class PickerItem(
    var value: String = "",
    var previousPosition: Int = 0,
    var currentPosition: Int = 0,
    var type: WheelTimeView.WheelType = WheelTimeView.WheelType.DAY
) {
    override fun toString(): String {
        return "Item(value=$value, previousPosition=$previousPosition, currentPosition=$currentPosition, type=$type)"
    }
}
