/*
 * Shows a paged history list for the vehicle number and phone stored in PrefUtils. Pull-to-refresh
 * and load-more share one ReqAbnormalHistory: refresh resets start to 0 and load-more increments
 * it. loadHistory fetches through AbnormalHistoryCtrl and merges the page into items, which the
 * adapter displays. The autoRefresh call at the end of initViews triggers the first load.
 */
package com.brilarix.app.tps.view.activity

import android.view.View

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AbnormalInfo
import com.brilarix.app.tps.bean.ReqAbnormalHistory
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.controller.AbnormalHistoryCtrl
import com.brilarix.app.tps.view.adapter.AbnormalHistoryAdapter
import com.brilarix.app.tps.view.adapter.BaseListAdapter

import kotlinx.android.synthetic.main.activity_abnormal_history.*

class AbnormalHistoryActivity : BaseActivity() {
    private var refreshHelper: SwipeRefreshHelper? = null
    private var adapter: BaseListAdapter<AbnormalInfo>? = null
    private val items = ArrayList<AbnormalInfo>()

    override fun getLayoutId(): Int{
        return R.layout.activity_abnormal_history
    }

    override fun getBackButtonId(): Int{
        return R.id.txtTitle
    }

    override fun getTitleText(): String{
        return "异常上报历史"
    }

    override fun initViews(){
        adapter = AbnormalHistoryAdapter()
        adapter?.setData(items)
        lv.adapter = adapter

        srl.setColorSchemeResources(android.R.color.holo_blue_bright)
        refreshHelper = SwipeRefreshHelper(srl)
        refreshHelper?.setLoadMoreEnable(true)
        val request = ReqAbnormalHistory().also {
            it.vehicleNo = PrefUtils.getString(PrefUtils.keyCarNum, "")
            it.phone = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
        }
        refreshHelper?.setOnSwipeRefreshListener(object : SwipeRefreshHelper.OnSwipeRefreshListener {
            override fun onfresh() {
                // Load-more stays off while a refresh runs. The loadHistory callback turns it back
                // on unless the first page came back empty.
                refreshHelper?.setLoadMoreEnable(false)
                request.also { it.start = 0 }
                loadHistory(request)
            }
        })
        refreshHelper?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                // start works as a page index, so successive load-mores ask for pages 1, 2, 3
                // after the first page 0.
                request.also { it.start++ }
                loadHistory(request)
            }
        })
        refreshHelper?.autoRefresh()
    }

    private fun loadHistory(param: ReqAbnormalHistory,onResult: () -> Unit = {}){
        AbnormalHistoryCtrl.getData(param){
            onResult()
            // Page 0 replaces the list, and later pages are appended to it.
            if (param.start == 0) items.clear()
            items.addAll(it)
            refreshHelper?.refreshComplete()
            val isNoData = param.start == 0 && items.isEmpty()
            refreshHelper?.setLoadMoreEnable(!isNoData)
            tvNoData?.visibility = if (isNoData) View.VISIBLE else View.GONE
            // More pages are offered only when this page had more than 10 items. A page of 15
            // items keeps load-more active, while exactly 10 ends it.
            refreshHelper?.loadMoreComplete(it.size > 10)
            adapter?.notifyDataSetChanged()
        }
    }

}
