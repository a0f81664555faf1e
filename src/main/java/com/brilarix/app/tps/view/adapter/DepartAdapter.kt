/*
 * Lists DepartBean entries by departureDeptName in item_query rows. A tap on a row's text goes to
 * the single optional listener set through setOnItemClickListener, which receives the bean and its
 * position.
 */
package com.brilarix.app.tps.view.adapter

import android.view.View
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.DepartBean
import com.brilarix.app.tps.util.setTextViewValue

class DepartAdapter : BaseListAdapter<DepartBean>(){

    override fun bindItem(holder: ViewHolder, position: Int) {
        var departBean=list[position]
        holder.itemView.findViewById<TextView>(R.id.tvItem).setTextViewValue("${list[position].departureDeptName}")
        // The bean and position are captured at bind time, so a tap reports the item this row held
        // when it was last bound. If no listener is set, the tap does nothing.
        holder.itemView.findViewById<TextView>(R.id.tvItem).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(departBean, position)
                }
            }
        })
    }

    override fun getLayoutId() = R.layout.item_query

    interface OnDepartItemClickListener {
        fun onItemClick(departBean: DepartBean, position: Int)
    }

    private var onItemClickListener: OnDepartItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnDepartItemClickListener) {
        this.onItemClickListener =onItemClickListener
    }
}
