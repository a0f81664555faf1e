/*
 * Request carrying a list of route intentions, each a start and arrival city pair with type and
 * phone, plus the common BaseReq fields.
 */
package com.brilarix.app.tps.bean

data class AddIntentionLineReq(
        var intenTionEntity: MutableList<Intention> = mutableListOf()
) : BaseReq() {

    data class Intention(
            var startingCityCode: String = "", //起始城市代码
            var startingCity: String = "", //起始城市名称
            var arriveCityCode: String = "", //到达城市代码
            var arriveCity: String = "", //到达城市名称
            var type: String = "", //意向类型
            var phone: String = "" //订阅人工号
    )

}
