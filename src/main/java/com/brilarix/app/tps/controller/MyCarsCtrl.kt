/*
 * Opens the car list either to pick a car or just to show cars, and returns a chosen plate number
 * to a caller. getCarNum sets a one-shot selection flag, stores the callback and starts
 * MyCarsActivity; carListType, read afterwards, consumes that flag and picks the list mode from
 * the stored person type.
 */
package com.brilarix.app.tps.controller

import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.view.activity.MyCarsActivity
import kotlin.properties.Delegates

/** 我的车辆控制器 */
object MyCarsCtrl : BaseController() {
    var isMotorcadeSelectCar = false

    private var selectCar = false

    /**
     * Not cleared after use, so later assignments to carNum still notify the last caller.
     */
    private var onResult: ((carNum: String) -> Unit)? = null

    /**
     * Fires on every assignment, even of an unchanged value, and does nothing while no callback is
     * stored.
     */
    var carNum by Delegates.observable("") { _, _, newValue ->
        onResult?.invoke(newValue)
    }

    fun getCarNum(onResult: (carNum: String) -> Unit) {
        selectCar = true
        isMotorcadeSelectCar = PrefUtils.getString("keyPersonType", "") == "vehicleTeam"
                || PrefUtils.getString("keyPersonType", "") == "msinfo"
        MyCarsCtrl.onResult = onResult
        UiUtils.startActivity(MyCarsActivity::class.java)
    }

    val carListType
        get() = when (PrefUtils.getString("keyPersonType", "")) {
            "msinfo", "vehicleTeam" ->
                if (selectCar) {
                    // Reading the getter clears the flag, so only the first read after getCarNum
                    // gives SELECT; for msinfo a second read gives SHOW_ONLY.
                    selectCar = false
                    CarListType.SELECT
                } else
                    CarListType.SHOW_ONLY
            "mtinfo", "infoOrg" ->
                if (selectCar) {
                    selectCar = false
                    CarListType.SELECT
                } else
                    CarListType.EDIT
            else ->
                CarListType.SHOW_ONLY
        }

    enum class CarListType {
        SHOW_ONLY,//仅展示
        EDIT,// 编辑
        ADD,// 新增
        SELECT  //  选择车辆
    }
}
