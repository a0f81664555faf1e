/*
 * Shows weight and volume filter options as strings and highlights the one equal to
 * selectedProperty. The visible text drops a leading 重量 or 体积, while the hint holds a form derived
 * from the raw entry.
 */
package com.brilarix.app.tps.view.adapter

import android.graphics.Color
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils

class  SelectAddressAdapter2(private var selectedProperty: String ): BaseListAdapter<String>() {
    override fun bindItem(holder: ViewHolder, position: Int) {
        val address = list[position]
        val tvHint = holder.itemView.findViewById<TextView>(R.id.tv_address)
        if (address.contains("体积")) {
            tvHint.hint = "体积"
        }else if(address.contains("重量")){
            tvHint.hint="重量"
        }else if(address.contains("吨") && address.contains("-")){
            val index = address.indexOf("吨")
            var weightRange = address.substring(0, index)
            weightRange = weightRange.replace('-', '吨')
            tvHint.hint=weightRange
        }else if(address.contains("方") && address.contains("-")){
            val index = address.indexOf("方")
            var volumeRange = address.substring(0, index)
            volumeRange = volumeRange.replace('-', '方')
            tvHint.hint=volumeRange
        }else if(address.contains("吨以上")){
            val upperLimit = address.replace("以上", "999999")
            tvHint.hint = upperLimit
        }else if(address.contains("方以上")){
            val upperLimit = address.replace("以上", "999999")
            tvHint.hint = upperLimit
        }
        // Highlighting compares selectedProperty with this stripped text, so the selection must be
        // stored without the 重量 or 体积 prefix.
        val replace = address.removePrefix("重量").removePrefix("体积")
        tvHint.text = replace
        if (selectedProperty == replace) {
            holder.itemView.findViewById<TextView>(R.id.tv_address).setTextColor(UiUtils.getColor(R.color.blue1))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_address).setTextColor(Color.BLACK) // 或者其他默认颜色
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_select_address
    }

}
