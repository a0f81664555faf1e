/*
 * Binds vehicle task rows, recycling row views through a tagged ViewHolder and writing each task's
 * creation time, start and end departments, status and task type into its text views. Each bind
 * stores the current item in the shared VehicleTaskItemCtrl field. Tapping the row container opens
 * VehicleTaskDetailActivity with the whole task object as an extra.
 */
package com.brilarix.app.tps.view.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.VehicleTaskItemRes
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.VehicleTaskItemCtrl
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.view.activity.VehicleTaskDetailActivity

/**
 * 车辆任务列表适配器
 */
class VehicleTaskAdapter : BaseListAdapter<VehicleTaskItemRes.VehicleTaskInfo>() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = UiUtils.inflate(R.layout.item_vehicle_task)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val item = list[position]
        // Runs before any field is read and before the item is published to VehicleTaskItemCtrl.
        BeanUtils.setDefaultValues(item, "")
        VehicleTaskItemCtrl.item = item

        holder.itemView.apply {
            //创建时间
            findViewById<TextView>(R.id.tv_ship_time).apply {
                text = item.createTime
            }

            //始发城市
            findViewById<TextView>(R.id.tv_start_city).apply {
                // setTextViewValue is a TextView extension called with the looked-up view as
                // receiver, while the creation time above is assigned to text directly.
                setTextViewValue(item.startDept)
            }

            //目的地城市
            findViewById<TextView>(R.id.tv_end_city).apply {
                setTextViewValue(item.endDept)
            }

            //订单状态
            findViewById<TextView>(R.id.tv_order_state).apply {
                setTextViewValue(item.taskStatus)
            }

            //业务类型
            findViewById<TextView>(R.id.tv_business_type).apply {
                setTextViewValue(item.taskType)
            }
            //点击事件
            findViewById<LinearLayout>(R.id.item_container)
                    .setOnClickListener { startDetail(item) }
        }
        return view
    }

    /**
     * Holds only the row view, so every bind looks its child views up again with findViewById.
     */
    class ViewHolder(val itemView: View)

    /**
     * Because the task object itself is passed, putExtra resolves to its Serializable or
     * Parcelable overload, keyed by AppConstants.EXTRA_TASK_INFO.
     */
    private fun startDetail(item: VehicleTaskItemRes.VehicleTaskInfo) {
        val intent = Intent(UiUtils.getContext(), VehicleTaskDetailActivity::class.java)
        intent.putExtra(AppConstants.EXTRA_TASK_INFO, item)
        UiUtils.startActivity(intent)
    }
}
