/*
 * Runs a background pass that reads the device's current location, shares its city, area code and
 * address with other controllers, and decides whether vehicle tasks should be marked as started or
 * arrived automatically. The first usable fix is only stored. Each later fix fetches the task list
 * from the server and checks every task by its status: waiting tasks against their departure
 * point, in-transit tasks against their arrival point. The shared lastLocation is replaced only
 * after the task list comes back, so a failed request keeps the older fix as the comparison base.
 * Tasks that meet the conditions are passed on to VehicleTaskCtrl.startOrArrive.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.bean.ReqOperateVehicleTask
import com.brilarix.app.tps.bean.ResVehicleTasksAutoOperate
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.util.toDoubleOrZero
import com.lidroid.xutils.exception.HttpException
import kotlin.concurrent.thread

object VehicleTaskAutoOperateCtrl {
    /**
     * Previous accepted fix. It stays null until the first valid fix, and both autoStart and
     * autoArrive do nothing while it is null.
     */
    private var lastLocation:AMapLocation? = null

    /**
     *  获取车辆任务列表
     */
    fun getTasks(callback:(List<ResVehicleTasksAutoOperate>)->Unit){

        // Requests all task types as a single page of 1000 entries, starting at page index 0.
        val params = JSONObject().apply {
            this["optType"] = "ALL"
            this["page"] = 0
            this["pageSize"] = 1000
        }

        GsonRequest.post("TPS_AUTOMATIC_DEPARTURELIST",params,object : GsonRequest.GsonCallBack<ResVehicleTasksAutoOperate>{
            override fun onSuccess(response: String?, beans: MutableList<ResVehicleTasksAutoOperate>) {
                callback(beans.toList())
            }

            override fun onFailure(
                response: String?,
                exception: HttpException?,
                message: String?
            ) {
                // On failure the callback is never invoked, so the caller receives nothing and
                // lastLocation is left unchanged.
                Logger.e(message)
            }

        })

    }

    /**
     * 自动开始：和上一点的距离不超过1000，且和出发点距离大于1000
     */
    private fun autoStart(operate:ResVehicleTasksAutoOperate, location: AMapLocation){
        lastLocation?.let { last->
            val p1 = DPoint(last.latitude,last.longitude)
            val p2 = DPoint(location.latitude,location.longitude)
            val p3 = DPoint(operate.departLatitude.toDoubleOrZero(),operate.departLongitude.toDoubleOrZero())

                val d1 = CoordinateConverter.calculateLineDistance(p1,p2)
                val d2 = CoordinateConverter.calculateLineDistance(p3,p2)

                // Starts when the vehicle moved at most 1000 m since the last fix and is now more
                // than 1000 m from departure. For example, a 300 m step taken 1500 m from
                // departure qualifies, while the same step taken 800 m from departure does not.
                if(d1 <= 1000 && d2 > 1000){
                    //满足条件
                    val reqOperateVehicleTask = ReqOperateVehicleTask().apply {
                        taskBillNo = operate.taskBillNo
                        taskPlanId = operate.taskPlanId
                        optType = VehicleTaskCtrl.OptType.AUTO.type
                        longitude = location.longitude
                        latitude = location.latitude
                        status = "ONTHEWAY"
                    }
                    VehicleTaskCtrl.startOrArrive(reqOperateVehicleTask)
            }
        }
    }


    /**
     * 自动到达：和上一点的距离大于1000，且和到达点距离不超过1000
     */
    private fun autoArrive(operate:ResVehicleTasksAutoOperate, location: AMapLocation){

        lastLocation?.let { last->
            val p1 = DPoint(last.latitude,last.longitude)
            val p2 = DPoint(location.latitude,location.longitude)
            val p3 = DPoint(operate.arrivalLatitude.toDoubleOrZero(),operate.arrivalLongitude.toDoubleOrZero())

                val d1 = CoordinateConverter.calculateLineDistance(p1,p2)
                val d2 = CoordinateConverter.calculateLineDistance(p3,p2)

                // Arrival uses the opposite step condition: a jump of more than 1000 m since the
                // last fix while ending within 1000 m of the arrival point. A 200 m step into
                // range therefore does not trigger it.
                if(d1 > 1000 && d2 <= 1000){
                    //满足条件
                    val reqOperateVehicleTask = ReqOperateVehicleTask().apply {
                        taskBillNo = operate.taskBillNo
                        taskPlanId = operate.taskPlanId
                        optType = VehicleTaskCtrl.OptType.AUTO.type
                        longitude = location.longitude
                        latitude = location.latitude
                        status = "ARRIVED"
                    }
                    VehicleTaskCtrl.startOrArrive(reqOperateVehicleTask)
                }
        }
    }

    /**
     * 开始或到达，按任务状态分别处理
     */
    fun startOrArrive(operate:ResVehicleTasksAutoOperate, location: AMapLocation){
        // Tasks whose status matches neither value are skipped.
        when(operate.status){
            VehicleTaskCtrl.Status.WAITING.desc->{
                autoStart(operate,location)
            }
            VehicleTaskCtrl.Status.IN_TRANSIT.desc->{
                autoArrive(operate,location)
            }
        }
    }

    fun autoOperate(){

        thread {
            val carNum = PrefUtils.getString("keyCarNum", "")
            // Without a saved car number, the pass ends before any location request is made.
            if (carNum.isBlank()) return@thread

            LocationModel.getInstance().getLocation(300,true){ location->
                if(location != null && !location.latitude.isNaN() && !location.longitude.isNaN()){

                    IntentionLineCtrl.currentCity = location.city
                    IntentionLineCtrl.currentAdCode = location.adCode ?: ""
                    AbnormalCtrl.lastAddress = location.address

                    // The first fix only seeds the comparison base, so no task is checked until a
                    // second valid fix arrives.
                    if(lastLocation == null){
                        lastLocation = location
                    }else {

                        // The per-task checks run inside the server callback, and lastLocation is
                        // updated only after they have all run.
                        getTasks { list->

                            list.forEach {
                                startOrArrive(it,location)
                            }

                            //处理完成之后更新记录
                            lastLocation = location
                        }
                    }
                }
            }
        }

    }
}
