/*
 * Binds handover task rows whose status string decides which of the two action buttons is shown
 * and enabled. Pressing start or arrive first checks the location permission, then fetches the
 * device location and requires it to be within 1000 m of the task's departure or arrival point.
 * Only then does VehicleTaskCtrl.operate run; its callback rewrites the item's status and rebinds
 * the list, which moves the row from the start button to the arrive button. An EventBus string
 * event is posted after each accepted press.
 */
package com.brilarix.app.tps.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ResVehicleTask
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.VehicleTaskCtrl
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.model.PermissionModel
import com.brilarix.app.tps.util.toDoubleOrZero
import org.greenrobot.eventbus.EventBus

class VehicleTasksAdapter : BaseListAdapter<ResVehicleTask.TransportTaskInfoEnity>() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = UiUtils.inflate(R.layout.item_vehicle_tasks)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val enity = list[position]
        // Runs before any field of the entity is read for display or for the location check.
        BeanUtils.setDefaultValues(enity, "")

        holder.itemView.apply {

            this.findViewById<TextView>(R.id.tvCode)?.run {
                text = String.format("交接单号: %s", enity.taskBillNo)
            }

            this.findViewById<TextView>(R.id.tvStatus)?.run {
                text = enity.status
            }

            this.findViewById<TextView>(R.id.tvStartAddress)?.run {
                text = enity.departOrgNameT
            }

            this.findViewById<TextView>(R.id.tvEndAddress)?.run {
                text = enity.arrivalOrgNameT
            }

            this.findViewById<Button>(R.id.btnStart)?.run {
                this.setOnClickListener {
                    checkLocation(true, enity){
                        // Operates on the enity captured at bind time, the same entry whose
                        // location was checked, even if the list changed meanwhile.
                        VehicleTaskCtrl.operate(true, VehicleTaskCtrl.OptType.MANUAL, enity) {
                            // Moving to IN_TRANSIT and calling notifyDataSetChanged makes the
                            // rebind below hide the start button and show the arrive button.
                            enity.status = VehicleTaskCtrl.Status.IN_TRANSIT.desc
                            notifyDataSetChanged()
                        }
                        // Posted right after operate is called, outside its completion callback.
                        EventBus.getDefault().post("EVENT_FA_CHE")
                    }
                }
            }

            this.findViewById<Button>(R.id.btnArrive)?.run {
                this.setOnClickListener {
                    checkLocation(false, enity){
                        VehicleTaskCtrl.operate(false, VehicleTaskCtrl.OptType.MANUAL, enity) {
                            enity.status = VehicleTaskCtrl.Status.ARRIVED.desc
                            notifyDataSetChanged()
                        }
                        EventBus.getDefault().post("EVENT_TRANSMIT_DATA")
                    }
                }
            }

            //启用禁用，
            findViewById<Button>(R.id.btnStart)?.run {
                // Status strings are compared with the Status desc values: WAITING enables only
                // start, IN_TRANSIT enables only arrive, and any other text disables both.
                isEnabled = enity.status == VehicleTaskCtrl.Status.WAITING.desc
            }
            findViewById<Button>(R.id.btnArrive)?.run {
                isEnabled = enity.status == VehicleTaskCtrl.Status.IN_TRANSIT.desc
            }

            //显示隐藏，占位
            findViewById<Button>(R.id.btnStart)?.run {
                // INVISIBLE rather than GONE keeps the hidden button's space, so the row layout
                // does not shift as the status changes.
                this.visibility = if (enity.status == VehicleTaskCtrl.Status.WAITING.desc) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            findViewById<Button>(R.id.btnArrive)?.run {
                this.visibility = if (enity.status == VehicleTaskCtrl.Status.IN_TRANSIT.desc) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

        return view
    }

    class ViewHolder(val itemView: View)

    /**
     * 定位检查
     */
    private fun checkLocation(start: Boolean, enity: ResVehicleTask.TransportTaskInfoEnity, onSuccess: (AMapLocation?) -> Unit) {
        /**
         * hasPermission is true at the check below only if requestPermission ran the grant
         * callback before returning; otherwise the loading indicator is hidden right away.
         */
        var hasPermission = false
        PermissionModel.requestPermission(PermissionModel.Permissions.LOCATION, 99, {
            hasPermission = true
            LocationModel.getInstance().getLocation(0, false) {
                // A null location leaves both coordinates at 0.0, so the distance is measured from
                // that point and is unlikely to pass the check.
                var latitude: Double = 0.0
                var longitude: Double = 0.0
                it?.let {
                    latitude = it.latitude ?: 0.0
                    longitude = it.longitude ?: 0.0
                }
                //使用CoordinateConverter类计算两点距离
                val distance = CoordinateConverter.calculateLineDistance(
                     DPoint(latitude, longitude)
                    ,if(start){
                    // Start is checked against the departure coordinates and arrive against the
                    // arrival coordinates.
                    DPoint(enity.departLatitude.toDoubleOrZero(), enity.departLongitude.toDoubleOrZero())
                }else{
                    DPoint(enity.arrivalLatitude.toDoubleOrZero(), enity.arrivalLongitude.toDoubleOrZero())
                }

                )

                // The limit is inclusive and in meters: 1000.0 passes, while 1500.7 fails and is
                // reported as 1500 meters.
                if (distance <= 1000) {//1000米以内
                    onSuccess.invoke(it)
                } else {
                    UiUtils.hideLoading()
                    if (start) {
                        // From 10000 m upward the message switches to whole kilometers, e.g. 23456
                        // m gives (23456 / 1000).toInt() = 23 KM.
                        ToastUtils.show("不在范围内，" + (if (distance >= 10_000) "距离大于${(distance / 1000).toInt()}KM以上" else "距离为${distance.toInt()}米") + "，不允许出发")
                    } else {
                        ToastUtils.show("不在范围内，" + (if (distance >= 10_000) "距离大于${(distance / 1000).toInt()}KM以上" else "距离为${distance.toInt()}米") + "，不允许到达")
                    }
                }
            }
        })
        /**
         * Only the failure paths hide the loading indicator in this method; the success path
         * leaves that to onSuccess and what it calls.
         */
        if (!hasPermission) {
            UiUtils.hideLoading()
        }
    }
}
