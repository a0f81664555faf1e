/*
 * Fills item_listview_delete rows from NewsBean. The content goes in the title, the label in the
 * order id view, readStatus in the time view, and auditRemark after a fixed prefix.
 */
package com.brilarix.app.tps.view.adapter

import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.NewsBean

class NewsAdapter: BaseListAdapter<NewsBean>() {

    override fun bindItem(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.itemView.findViewById<TextView>(R.id.message_title).text=bean.content
        holder.itemView.findViewById<TextView>(R.id.tv_order_id).text=bean.label
        holder.itemView.findViewById<TextView>(R.id.message_time).text = bean.readStatus
        holder.itemView.findViewById<TextView>(R.id.message_path).text = "审批意见:"+bean.auditRemark
    }

    override fun getLayoutId()= R.layout.item_listview_delete
}
