/*
 * Holds shared state for deciding whether a driver may depart from or arrive at a task point,
 * using straight-line distance against a 1000-metre radius. isAllowStart and isAllowArrive check
 * both the stored previous position and the current one against the point. Each then overwrites
 * the stored position with the current one, so every result depends on the call before it.
 * driverAction selects which warning showNotInScopeWarn shows.
 */
package com.brilarix.app.tps.controller

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.bean.VehicleTaskItemRes
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.toDoubleOrZero

object VehicleTaskItemCtrl : BaseController() {
    private val standardDistance: Int = 1000//单位：米
    private var preLatitude: String = ""//前次的位置，纬度
    private var preLongitude: String = ""//前次的位置，经度

    /**
     * Compared against DriverActionType names. Any other value makes showNotInScopeWarn show
     * nothing.
     */
    var driverAction: String = ""//司机的操作类型

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var item: VehicleTaskItemRes.VehicleTaskInfo

    enum class DriverActionType {
        DEPART, ARRIVAL
    }

    enum class DriverOptType(var optType: String, var describe: String) {
        AUTOMATIC("1", "自动"), MANUAL("2", "手动"), ABNORMAL("3", "异常")
    }


    //是否不在范围内
    fun isNotInScope(dPoint1: DPoint, dPoint2: DPoint): Boolean {
        val distance = CoordinateConverter.calculateLineDistance(
            dPoint1,
            dPoint2
        )
        // A distance of exactly 1000 metres counts as in scope.
        return (distance > standardDistance)
    }

    //不在范围内时，提示
    fun showNotInScopeWarn(distance: Float) {
        // The text follows the same rule as in VehicleTaskCtrl: 23400 m is shown as 23 KM, while
        // 950.6 m is shown as 950 metres.
        if (driverAction == VehicleTaskItemCtrl.DriverActionType.DEPART.name) {
            showToast("不在范围内，${
                if (distance >= 10000) {
                    "距离大于${(distance / standardDistance).toInt()}KM以上"
                } else {
                    "距离为${distance.toInt()}米"
                }
            }，不允许出发")
        } else if (driverAction == VehicleTaskItemCtrl.DriverActionType.ARRIVAL.name) {
            showToast("不在范围内，${
                if (distance >= 10000) {
                    "距离大于${(distance / standardDistance).toInt()}KM以上"
                } else {
                    "距离为${distance.toInt()}米"
                }
            }，不允许到达")
        }
    }

    //前次位置在出发点范围内且当前位置已离开范围时允许出发，并记录当前位置
    fun isAllowStart(departDPoint: DPoint, currentLocationDPoint: DPoint): Boolean {
        // Start is allowed only on the move outward. A previous position 800 m from the departure
        // point and a current one at 1200 m gives true, while 1200 m both times gives false.
        var isInPreDepartPOI =
            CoordinateConverter.calculateLineDistance(
                departDPoint,
                DPoint(preLatitude.toDoubleOrZero(), preLongitude.toDoubleOrZero())
            ) <= standardDistance
        var isCurrentDepartPOI = CoordinateConverter.calculateLineDistance(
            departDPoint,
            currentLocationDPoint
        ) > standardDistance


        // The position is stored after both checks, even when the result is false, so the next
        // call compares against this position.
        preLatitude = "${currentLocationDPoint.latitude}"
        preLongitude = "${currentLocationDPoint.longitude}"
        return (isInPreDepartPOI && isCurrentDepartPOI)
    }

    //前次位置在到达点范围外且当前位置已进入范围时允许到达，并记录当前位置
    fun isAllowArrive(arriveDPoint: DPoint, currentLocationDPoint: DPoint): Boolean {
        // Mirrors isAllowStart: the previous position must be beyond 1000 m and the current one
        // within it, so 1500 m then 600 m gives true.
        var isInPreDepartPOI =
            CoordinateConverter.calculateLineDistance(
                arriveDPoint,
                DPoint(preLatitude.toDoubleOrZero(), preLongitude.toDoubleOrZero())
            ) > standardDistance
        var isCurrentDepartPOI = CoordinateConverter.calculateLineDistance(
            arriveDPoint,
            currentLocationDPoint
        ) <= standardDistance


        preLatitude = "${currentLocationDPoint.latitude}"
        preLongitude = "${currentLocationDPoint.longitude}"

        return (isInPreDepartPOI && isCurrentDepartPOI)
    }

}
