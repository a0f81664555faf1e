/*
 * Shows the vehicle's history tasks as a paged list with pull-to-refresh and load-more.
 * onViewCreated binds the adapter to the orders list, gets the refresh helper from setupLoadMore
 * and starts a refresh. loadData posts one page request for the stored car number. The callbacks
 * then replace or extend the list and update the paging state. A string event delivered on the
 * main thread can start the same refresh again.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.VehicleTaskItemReq
import com.brilarix.app.tps.bean.VehicleTaskItemRes
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.view.adapter.BaseListAdapter
import com.brilarix.app.tps.view.adapter.VehicleTaskAdapter
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VehicleHistoryOrderFragment : BaseListFragment(), GsonRequest.GsonCallBack<VehicleTaskItemRes.VehicleTaskInfo> {

    private var adapter: BaseListAdapter<VehicleTaskItemRes.VehicleTaskInfo>? = null
    private var loadMoreHelper: SwipeRefreshHelper? = null

    /**
     * The adapter is given this same list, and onSuccess changes its contents in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private val orders = ArrayList<VehicleTaskItemRes.VehicleTaskInfo>()


    override fun initArguments() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vehicle_task_list
    }

    override fun initViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = VehicleTaskAdapter()
        adapter!!.setData(orders)
        (view.findViewById<ListView>(R.id.lv)).adapter = adapter
        loadMoreHelper = setupLoadMore(view.findViewById<ListView>(R.id.lv), adapter, view.findViewById<SwipeRefreshLayout>(R.id.srl))
        // Starts the first load as soon as the view exists; the helper's refresh leads to loadData
        // through the base list fragment.
        loadMoreHelper!!.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataRefreshed(event: String) {
        // Any other string event is ignored.
        if ("EVENT_REFRESH_ORDER" == event) {
            loadMoreHelper!!.autoRefresh()
        }
    }

    override fun loadData() {
        // The car number comes from preferences and is empty when unset; the fixed "2" and the
        // page numbers are sent as strings.
        val js = JSON.toJSON(VehicleTaskItemReq(PrefUtils.getString("keyCarNum", ""), "2", "$pageIndex", "$pageSize")) as JSONObject
        GsonRequest.post("MOBILE_APP_FOSS_TASK", js, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResult(requestType: String?, result: String?): Boolean {
        return false
    }

    override fun onSuccess(requestType: String, beans: List<VehicleTaskItemRes.VehicleTaskInfo>) {
        // Page 0 replaces the list and later pages append, e.g. pageIndex 0 with 10 items leaves
        // exactly those 10.
        if (pageIndex == 0)
            orders.clear()
        orders.addAll(beans)
        adapter!!.notifyDataSetChanged()
        resetLoadMore(loadMoreHelper)
        loadMoreHelper?.setLoadMoreEnable(true)
        // A short page ends paging, e.g. 7 items marks no more data. The threshold is a fixed 10,
        // not pageSize.
        if (beans.size < 10)
            loadMoreHelper!!.setNoMoreData()
    }

    override fun onFailure(requestType: String, error: HttpException?, failureReasons: String) {
        resetLoadMore(loadMoreHelper)
        // On failure the page counter steps back by one but never below zero.
        if (pageIndex > 0) pageIndex--
    }
}
