/*
 * Binds each sub-order (ArteryTrunkEntity) of an order detail into item_child_order, showing its
 * order number, price, start and end department, and status through setTextViewValue.
 */
package com.brilarix.app.tps.view.adapter

import android.support.v7.widget.RecyclerView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.OrderDetailBean
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.util.setTextViewValue
import kotlinx.android.synthetic.main.item_child_order.view.*

class ChildOrderAdapter(private val items: List<OrderDetailBean.ArteryTrunkEntity>) : BaseRecycleAdapter<OrderDetailBean.ArteryTrunkEntity>(){
    override fun getLayoutId(): Int = R.layout.item_child_order

    override fun getItems(): List<OrderDetailBean.ArteryTrunkEntity> = items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because the base class creates every holder as its inner ViewHolder.
        bindItem(holder as BaseRecycleAdapter<OrderDetailBean.ArteryTrunkEntity>.ViewHolder, position)
    }

    fun bindItem(holder: ViewHolder, position: Int){
        val data = getItems()[position]
        // The item is handed to setDefaultValues with an empty string before any of its fields are
        // read below.
        BeanUtils.setDefaultValues(data, "")
        holder.itemView.apply {
            tvOrderNo.setTextViewValue(data.orderSon)
            // These let blocks run their setter unconditionally, so every field is written on
            // every bind, including into recycled rows.
            data.carPrice.let {
                tvPrice.setTextViewValue(data.carPrice)
            }
            data.channelName.let {
                tvStartDept.setTextViewValue(data.channelName)
            }
            data.arriveName.let {
                tvEndDept.setTextViewValue(data.arriveName)
            }
            data.status.let {
                tvState.setTextViewValue(data.status)
            }

        }
    }

}
