/*
 * Binds supply list rows: each getView call reuses a recycled row through its tagged ViewHolder,
 * stores the row's item in the shared SupplyItemCtrl field, and has that controller fill the date,
 * city, county and transport-type views. Volume, weight and price come from
 * SupplyItemCtrl.getFullVal with a unit suffix. Tapping a row opens SupplyDetailActivity with the
 * order code and ranking, after the adapter's query type has set the shared SupplyDetailCtrl.speak
 * flag.
 */
package com.brilarix.app.tps.view.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.SupplyItemRes
import com.brilarix.app.tps.common.constants.SupplyQueryType
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.SupplyDetailCtrl
import com.brilarix.app.tps.controller.SupplyItemCtrl
import com.brilarix.app.tps.view.activity.SupplyDetailActivity

/**
 * 货源列表适配器
 */
class SupplyAdapter(private val optType: SupplyQueryType) : BaseListAdapter<SupplyItemRes>() {
    /**
     * A recycled convertView already carries its ViewHolder as its tag from first inflation, so
     * the cast on the else branch depends on every row view coming from this method.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = UiUtils.inflate(R.layout.item_supply)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val item = list[position]
        BeanUtils.setDefaultValues(item, "")

        // The item is set before the SupplyItemCtrl calls below that are given no item argument
        // (getDateTime, setStartAndEndCity, setTransportType).
        SupplyItemCtrl.item = item

        // Destructuring is positional: weight, price, orderCode and volume are components 1, 2, 11
        // and 12 of SupplyItemRes, so reordering its properties changes which values land here.
        val (weight, price, _, _, _, _, _, _, _, _, orderCode, volume) = item

        holder.apply {
            itemView.findViewById<TextView>(R.id.tv_ship_time).text = SupplyItemCtrl.getDateTime()
            //货量-体积
            itemView.findViewById<TextView>(R.id.tvVolume).text = SupplyItemCtrl.getFullVal(volume, "方")
            //货量-重量
            itemView.findViewById<TextView>(R.id.tvWeight).text = SupplyItemCtrl.getFullVal(weight, "吨")
            //始发城市
            val startCityTv = itemView.findViewById<TextView>(R.id.tv_start_city)
            //始发地县
            val startCountyTv = itemView.findViewById<TextView>(R.id.tv_start_county)
            //目的地城市
            val endCityTv = itemView.findViewById<TextView>(R.id.tv_end_city)
            //目的地县
            val endCountyTv = itemView.findViewById<TextView>(R.id.tv_end_county)
            //始发/目的地城市及区县
            SupplyItemCtrl.setStartAndEndCity(startCityTv,startCountyTv,endCityTv,endCountyTv)
            //价格
            itemView.findViewById<TextView>(R.id.tv_price).text = SupplyItemCtrl.getFullVal(price, "元")
            //运输类型
            SupplyItemCtrl.setTransportType(tv = itemView.findViewById(R.id.tvTransportType))
            //点击事件
            itemView.findViewById<LinearLayout>(R.id.item_container)
                    .setOnClickListener { startDetail(orderCode, item.ranking) }

        }
        return view
    }

    class ViewHolder(val itemView: View)

    /**
     * orderCode and ranking are captured when the row is bound, and each bind replaces the
     * listener on a recycled view, so a tap uses the item currently shown.
     */
    private fun startDetail(orderCode: String, ranking: String) {
        val intent = Intent(UiUtils.getContext(), SupplyDetailActivity::class.java)
        intent.putExtra("orderCode", orderCode)
        intent.putExtra("ranking", ranking)
        /**
         * speak is a shared field, set just before each launch: true only for an adapter built
         * with MOBILE_WAIT_SUPPLY_QUERY, false for every other query type.
         */
        SupplyDetailCtrl.speak = optType == SupplyQueryType.MOBILE_WAIT_SUPPLY_QUERY
        UiUtils.startActivity(intent)
    }
}
