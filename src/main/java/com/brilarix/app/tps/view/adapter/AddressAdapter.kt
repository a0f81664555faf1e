/*
 * Shows each string of the list as the text of the tv_address view in an item_select row, with no
 * click handling.
 */
package com.brilarix.app.tps.view.adapter

import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.util.setTextViewValue

class AddressAdapter : BaseListAdapter<String>(){

    override fun bindItem(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_address).setTextViewValue(list[position])
    }

    override fun getLayoutId() = R.layout.item_select
}
