/*
 * Fills each row of the abnormal-report history list from an AbnormalInfo item, putting its text
 * fields into text views and its two photos, or a no-photo placeholder, into image views. Rows are
 * recycled through a ViewHolder kept in the row view's tag, so every getView call rebinds all
 * fields of a view that may have shown another item before.
 */
package com.brilarix.app.tps.view.adapter

import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AbnormalInfo
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.setTextViewValue
import kotlinx.android.synthetic.main.item_abnormal_history.view.*

/**
 * 异常上报历史记录
 */

class AbnormalHistoryAdapter : BaseListAdapter<AbnormalInfo>() {
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var convertView = convertView
        val holder: AbnormalHistoryAdapter.ViewHolder
        // No reusable row was passed in, so the layout is inflated and its holder is stored as the
        // tag that the else branch reads back on later calls.
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.item_abnormal_history)
            // 构建一个holder
            holder = ViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as AbnormalHistoryAdapter.ViewHolder
        }

        val item = list[position]
        BeanUtils.setDefaultValues(item, "")

        holder.getItemView().apply {
            tvOrderCode.setText(item.orderNo)
            tvAbnormalTime.setTextViewValue(String.format("%s", item.excepttionTime))
            tvAbnormalType.setTextViewValue(item.excepttionType)
            tvAbnormalAddress.setTextViewValue(item.address)
            tvAbnormalRemark.setTextViewValue( item.remark)
            tvAbnormalState.setTextViewValue(item.msgState)
            tvAbnormalDate.setTextViewValue(item.createdateStr)

            // Both branches set an image, so a recycled row never keeps the photo of its previous
            // item; a non-empty path is decoded again on every bind.
            if (item.path1.isEmpty()) {
                iv1.setImageResource(R.mipmap.ic_no_photo)
            } else {
                val pic1 = BitmapUtils.decodeBitmap(item.path1)
                iv1.setImageBitmap(pic1)
            }

            if (item.path2.isEmpty()) {
                iv2.setImageResource(R.mipmap.ic_no_photo)
            } else {
                val pic2 = BitmapUtils.decodeBitmap(item.path2)
                iv2.setImageBitmap(pic2)
            }
        }

        return convertView
    }

    internal class ViewHolder(private val view: View) {


        fun getItemView(): View {
            return view
        }
    }

}
