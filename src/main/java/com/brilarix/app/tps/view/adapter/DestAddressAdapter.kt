/*
 * Renders each WarehouseRes as two lines in item_dest_contact rows: the province and city names
 * joined with no separator, and the detail address below them.
 */
package com.brilarix.app.tps.view.adapter

import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.WarehouseRes

class DestAddressAdapter: BaseListAdapter<WarehouseRes>() {
    override fun bindItem(holder: ViewHolder, position: Int) {
        var bean=list[position]
        val  destAddress:String=bean.arrivalProvinceName+bean.arrivalCityName
        holder.itemView.findViewById<TextView>(R.id.tv_dest_address).text=destAddress
        holder.itemView.findViewById<TextView>(R.id.tv_dest_detail_address).text = bean.arrivalDetailAddress
    }
    override fun getLayoutId()=R.layout.item_dest_contact
}
