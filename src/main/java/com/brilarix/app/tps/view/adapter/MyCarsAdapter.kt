/*
 * Binds vehicle rows that show plate, driver, length with model, and a status label. The
 * CarListType given at construction decides how the trailing operate control looks. A tap on that
 * control goes through OperateClickListener, which reads the control's current text back to choose
 * ADD, SELECT or DELETE, then reports that choice with the row's position and MyCarRes to the
 * listener passed in. So the text bindItem writes for each list type is what picks the operation.
 */
package com.brilarix.app.tps.view.adapter

import android.view.View
import android.widget.Space
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.MyCarRes
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.MyCarsCtrl
import com.brilarix.app.tps.util.getTextViewValue

class MyCarsAdapter(private val onItemOperateListener: OnItemOperateListener, private var carListType: MyCarsCtrl.CarListType) :
        BaseListAdapter<MyCarRes>() {

    /**
     * Operation reported to the listener; it is chosen from the operate control's text, not from
     * carListType.
     */
    enum class OperateType{
        DELETE,ADD,SELECT
    }

    interface OnItemOperateListener{
        fun onOperate(position: Int,res: MyCarRes, operateType: OperateType)
    }

    /**
     * Status labels indexed by numeric code minus one, so "1" maps to the first entry and "10" to
     * the last.
     */
    private val states = arrayOf("已提交","已审核","已退回","等货中","已报价","已中标","等待发车","运输中","已禁用","已作废")
    /**
     * Must equal the matching entry of states, because bindItem compares the formatted label with
     * it to decide whether tvDisableTips is shown.
     */
    private val disabledText = "已禁用"
    override fun bindItem(holder: ViewHolder, position: Int) {
        val res = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvCarNum).text = res.vehicleNo
        holder.itemView.findViewById<TextView>(R.id.tvDriverName).text="${res.driverName} ${res.driverPhone}"
        holder.itemView.findViewById<TextView>(R.id.tvCarModel).text="${res.vehicleLength}米${res.carModel}"
        val state = formatState(res.vehicleStatus)
        if (state == disabledText){
            holder.itemView.findViewById<TextView>(R.id.tvDisableTips).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvDisableTips).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvState).text = state
        // A new listener is built on each bind so that it carries this row's position and item.
        holder.itemView.findViewById<IconTextView>(R.id.tvOperate).setOnClickListener(OperateClickListener(holder.itemView,res,this,position))
        // EDIT does not set the operate text, so a tap there reports DELETE unless the layout's
        // own text is "+" or "√".
        when(carListType){
            MyCarsCtrl.CarListType.SHOW_ONLY->{
                holder.itemView.findViewById<TextView>(R.id.tvDriverName).visibility = View.VISIBLE
                holder.itemView.findViewById<Space>(R.id.spaceEndValue).visibility = View.VISIBLE
            }
            MyCarsCtrl.CarListType.EDIT->{
                holder.itemView.findViewById<IconTextView>(R.id.tvOperate).visibility = View.VISIBLE
                holder.itemView.findViewById<Space>(R.id.spaceEndWeight).visibility = View.VISIBLE
            }
            MyCarsCtrl.CarListType.ADD -> {
                holder.itemView.findViewById<IconTextView>(R.id.tvOperate).visibility = View.VISIBLE
                holder.itemView.findViewById<IconTextView>(R.id.tvOperate).text = "+"
                with(holder.itemView.findViewById<IconTextView>(R.id.tvOperate)){
                    textSize = 28f
                    setTextColor(UiUtils.getColor(R.color.blue1))
                }
                holder.itemView.findViewById<Space>(R.id.spaceEndWeight).visibility = View.VISIBLE
            }
            MyCarsCtrl.CarListType.SELECT -> {
                holder.itemView.findViewById<IconTextView>(R.id.tvOperate).visibility = View.VISIBLE
                holder.itemView.findViewById<IconTextView>(R.id.tvOperate).text = "√"
                with(holder.itemView.findViewById<IconTextView>(R.id.tvOperate)) {
                    setTextColor(UiUtils.getColor(R.color.blue1))
                }
                holder.itemView.findViewById<Space>(R.id.spaceEndWeight).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Turns vehicleStatus into a label. Null or empty gives "未知". Text longer than two characters
     * is returned unchanged as an existing label. A one- or two-digit number picks from states,
     * for example "8" gives index 7, "等待发车". Out-of-range numbers such as "0" or "11" give "未知".
     * Short text that is not a number fails to parse and is returned unchanged.
     */
    private fun formatState(s : String?) : String{
        if (null == s || s == "") return "未知"
        try {

            if (s.length > 2){
                return s
            }
            val index = s.toInt()-1
            return if (index in states.indices) states[index] else "未知"
        } catch (e: NumberFormatException) {
        }
        return s
    }

    override fun getLayoutId() = R.layout.item_my_cars
    /**
     * Holds the row view, item and position from bind time, and calls the adapter's listener on
     * click.
     */
    private class OperateClickListener(private val itemView : View, private val res: MyCarRes,
                               private val adapter: MyCarsAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // These literals must match what bindItem writes for ADD and SELECT; any other text
            // maps to DELETE.
            adapter.onItemOperateListener.onOperate(position,res,when(itemView.findViewById<IconTextView>(R.id.tvOperate).getTextViewValue()){
                "+" -> OperateType.ADD
                "√" ->OperateType.SELECT
                else -> OperateType.DELETE
            })
        }

    }

}
