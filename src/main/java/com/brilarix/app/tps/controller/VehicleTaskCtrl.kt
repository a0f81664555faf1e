/*
 * Loads a vehicle's transport task list and submits depart or arrive operations for one task.
 * getData posts to TPS_HANDOVER_LIST, passes the first response's task entries to the caller, then
 * broadcasts the task number and the list on EventBus. operate shows a loading dialog and calls
 * checkInScope, which asks for location permission, reads one location and proceeds only within
 * 1000 metres of the departure or arrival point. startOrArrive then posts the operation with
 * status ONTHEWAY or ARRIVED.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.bean.BaseResponse
import com.brilarix.app.tps.bean.ReqOperateVehicleTask
import com.brilarix.app.tps.bean.ReqVehicleTask
import com.brilarix.app.tps.bean.ResVehicleTask
import com.brilarix.app.tps.bean.ResVehicleTask.TransportTaskInfoEnity
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.model.PermissionModel
import com.brilarix.app.tps.util.toDoubleOrZero
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus

object VehicleTaskCtrl {

    enum class Status(val desc: String) {
        RECEIVING("接货中"),
        WAITING("待发车"),
        IN_TRANSIT("运输中"),
        ARRIVED("已到达")
    }

    enum class OptType(val type: String) {
        AUTO("auto"),
        MANUAL("manual")
    }

    /**
     * The request bean is converted to a fastjson object for posting. On failure or an empty
     * response the callback gets an empty list, so callers never receive null.
     */
    fun getData(param: ReqVehicleTask, onResult: (List<TransportTaskInfoEnity>) -> Unit): Unit {
        val postData = JSONObject.toJSON(param) as JSONObject

        GsonRequest.post<ResVehicleTask>("TPS_HANDOVER_LIST", postData, object : GsonRequest.GsonCallBack<ResVehicleTask> {


            override fun onSuccess(msg: String?, result: List<ResVehicleTask>) {
                if (result.isEmpty()) {
                    onResult.invoke(arrayListOf())
                    return
                }
                // Only the first response element is used, and a null task array becomes an empty
                // list.
                onResult.invoke((result.first().transportTaskInfoEnity?.toList() ?: arrayListOf()).toMutableList())

                // After the callback, two events are posted: a string made of EVENT_TRANSMIT_DATA
                // followed by the task number, then a separate copy of the same task list.
                EventBus.getDefault().post("EVENT_TRANSMIT_DATA" + result.first().transportTaskNo)
                EventBus.getDefault().post((result.first().transportTaskInfoEnity?.toList() ?: arrayListOf()).toMutableList())

            }

            override fun onFailure(code: String?, ex: HttpException?, msg: String?) {
                onResult.invoke(arrayListOf())
                Logger.e(msg)
            }

            override fun onResult(code: String?, msg: String?): Boolean {
                return false
            }
        })
    }


    /**
     * Measures the straight-line distance from the current location to the task's departure point
     * when start is true, otherwise to its arrival point. A null location or an unparsable
     * coordinate becomes 0.0.
     */
    private fun checkInScope(start: Boolean, item: TransportTaskInfoEnity, onSuccess: (AMapLocation?) -> Unit) {

        var hasPermission = false
        PermissionModel.requestPermission(PermissionModel.Permissions.LOCATION, requestCode = 99) {
            hasPermission = true
            LocationModel.getInstance().getLocation(locatedInterval = 0, needToOpenGPS = false) { location ->
                val curDPoint = DPoint(location?.latitude ?: 0.0, location?.longitude ?: 0.0)

                val distance = CoordinateConverter.calculateLineDistance(
                        curDPoint,
                        if (start) {
                            DPoint(
                                    item.departLatitude.toDoubleOrZero(),
                                    item.departLongitude.toDoubleOrZero()
                            )
                        } else {
                            DPoint(
                                    item.arrivalLatitude.toDoubleOrZero(),
                                    item.arrivalLongitude.toDoubleOrZero()
                            )
                        }
                )

                // Exactly 1000 metres still passes. Beyond that, the loading dialog is hidden and
                // a toast reports the distance instead of calling onSuccess.
                val standardDistance = 1000

                if (distance <= standardDistance) {
                    onSuccess.invoke(location)
                } else {
                    UiUtils.hideLoading()
                    //超出范围不让通行
                    if (start) {
                        // Distances of 10000 m or more are shown in whole kilometres: 12500 m
                        // gives 12500 / 1000 = 12 KM. Shorter distances are shown in whole metres,
                        // so 1500.7 gives 1500.
                        ToastUtils.show("不在范围内，${
                        if (distance >= 10000) {
                            "距离大于${(distance / standardDistance).toInt()}KM以上"
                        } else {
                            "距离为${distance.toInt()}米"
                        }
                        }，不允许出发")
                    } else {
                        ToastUtils.show("不在范围内，${
                        if (distance >= 10000) {
                            "距离大于${(distance / standardDistance).toInt()}KM以上"
                        } else {
                            "距离为${distance.toInt()}米"
                        }
                        }，不允许到达")
                    }
                }
            }
        }
        // hasPermission is read as soon as requestPermission returns. The dialog is therefore
        // hidden here unless the grant callback ran before that return.
        if (!hasPermission){
            UiUtils.hideLoading()
        }
    }


    //出发或到达
    fun operate(start: Boolean, optType: OptType, item: TransportTaskInfoEnity, onSuccess: () -> Unit) {
        // The dialog cannot be cancelled by the user. checkInScope hides it when permission is
        // missing or the distance is out of range.
        UiUtils.showLoading("提交中...", false)
        checkInScope(start, item) { location ->
            val param = ReqOperateVehicleTask().apply {
                taskBillNo = item.taskBillNo
                taskPlanId = item.taskPlanId
                this.optType = optType.type
                // A null location sends 0.0 for both coordinates.
                longitude = location?.longitude ?: 0.0
                latitude = location?.latitude ?: 0.0
                status = if (start) "ONTHEWAY" else "ARRIVED"
            }
            startOrArrive(param, onSuccess)
        }
    }

    /**
     * Departing and arriving both post to TPS_AUTOMATIC_DEPARTURE, and the status field tells them
     * apart. A failure is only logged, so onSuccess is not called.
     */
    fun startOrArrive(param: ReqOperateVehicleTask, onSuccess: () -> Unit = {}) {
        val postData = JSONObject.toJSON(param) as JSONObject
        GsonRequest.post<BaseResponse>("TPS_AUTOMATIC_DEPARTURE", postData, object : GsonRequest.GsonCallBack<BaseResponse> {

            override fun onSuccess(msg: String?, result: List<BaseResponse>) {
                onSuccess.invoke()
            }

            override fun onFailure(code: String?, ex: HttpException?, msg: String?) {
                Logger.e(msg ?: "")
            }
        })
    }

}
