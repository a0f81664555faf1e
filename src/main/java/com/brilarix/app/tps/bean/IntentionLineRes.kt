/*
 * Holds a start and an arrival city, each with its code, plus a type string.
 */
package com.brilarix.app.tps.bean

data class IntentionLineRes(
    var startingCity: String = "",
    var startingCityCode: String = "",
    var arriveCity: String = "",
    var arriveCityCode: String = "",
    var type: String = ""
):BaseBean()
