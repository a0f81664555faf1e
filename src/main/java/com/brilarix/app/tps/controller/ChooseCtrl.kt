/*
 * Shows pick-lists of menu options and hands the tapped item back through a callback. The options
 * are either fetched from the server for a category or given as fixed pairs. For server lists, the
 * chooser asks for data through loadData, and the request fills a list that the row binder shares.
 * Each bound row shows the item's menu name, and tapping it reports the item and closes the
 * dialog.
 */
package com.brilarix.app.tps.controller

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ResChooseList
import com.brilarix.app.tps.model.ChooserModel
import com.brilarix.app.tps.model.GsonRequestK
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.withDefaultValue

object ChooseCtrl {
    /**
     * 封装选车型，箱型，轴数，动力类型，驾照类型
     * @param type 提供 title 和 url
     */
    fun chooseFromService(type: Type, onResult: (ResChooseList.Item) -> Unit) {
        // The loader and the binder share this list. It starts empty and is replaced when the
        // request answers, so rows index into it only after onDataChanged delivers the data.
        var list: MutableList<ResChooseList.Item> = mutableListOf()
        ChooserModel.chooseFromService(type.title, loadData = { onDataChanged ->
            requestChooseItems(type.name, type.url) {
                list = it
                onDataChanged(list)
            }
        }) { holder, position, dismiss ->
            with(holder.itemView) {
                val item = list[position]
                findViewById<TextView>(R.id.tvItem).setTextViewValue(item.menuName)
                setOnClickListener {
                    onResult(item)
                    dismiss()
                }
            }
        }
    }

    /**
     * The constant's name is sent as the parent menu code and its title heads the chooser; all
     * entries share one endpoint, so the name alone picks the category.
     */
    enum class Type(val title: String, val url: String) {
        VEHICLE_TYPE("车型", "queryConfigMenuAPP"),
        BOX_TYPE("厢型", "queryConfigMenuAPP"),
        POWER_TYPE("动力类型", "queryConfigMenuAPP"),
        AXES_COUNT("轴数", "queryConfigMenuAPP"),
        DRIVE_LICENSE_TYPE("驾照类型", "queryConfigMenuAPP")

    }

    /**
     * 请求车型，箱型，轴数，动力类型等选项列表
     */
    private fun requestChooseItems(parentCode: String, url: String, onResult: (MutableList<ResChooseList.Item>) -> Unit) {
        // Asks for second-level menu entries under the given parent code.
        JSONObject().apply {
            put("menuParentCode", parentCode)
            put("menulevel", 2)
        }.let {
            GsonRequestK.request(it, url, GsonRequestK.JudgeType.EXCLUDE_ALL_NO_ANIM, object : GsonRequestK.GsonCallBack<ResChooseList> {
                override fun onSuccess(url: String, data: ResChooseList, result: String) {
                    // A missing result and a failed request both give an empty list, so the caller
                    // is answered either way.
                    data.result?.let { list ->
                        list.filterNotNull().forEach { it.withDefaultValue() }
                        onResult(list.toMutableList())
                    } ?: onResult(mutableListOf())
                }

                override fun onFailure(url: String, e: Exception) {
                    onResult(mutableListOf())
                    com.brilarix.common.utils.Logger.e(e)
                }
            })
        }
    }


    fun chooseItem(title: String, list: List<Pair<String, String>>, onResult: (Pair<String, String>) -> Unit) {
        ChooserModel.choose(title, list) { holder, position, dismiss ->
            val item = list[position]
            holder.itemView.apply {
                // Rows show the pair's second value, but a tap returns the whole pair.
                findViewById<TextView>(R.id.tvItem).setTextViewValue(item.second)
                setOnClickListener {
                    onResult(item)
                    dismiss()
                }
            }
        }
    }


}
