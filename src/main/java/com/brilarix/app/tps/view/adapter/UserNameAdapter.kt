package com.brilarix.app.tps.view.adapter

import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.util.setTextViewValue

/**
 * Drop-down rows of the saved login names, one name per row.
 */
class UserNameAdapter(userNames: MutableList<String>) : BaseListAdapter<String>() {
    init {
        setData(userNames)
    }

    override fun bindItem(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvItem).setTextViewValue(list[position])
    }

    override fun getLayoutId() = R.layout.item_choose
}
