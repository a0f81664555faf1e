/*
 * Shows a paged list of vehicle tasks for the car number kept in preferences. It loads when the
 * view is created and again on the refresh event. loadData posts a VehicleTaskItemReq under the
 * fixed MOBILE_APP_FOSS_TASK type. onSuccess fills dataList, which VehicleTaskAdapter holds, using
 * the same paging rules as the supply list.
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

class VehicleDoingFragment : BaseListFragment(), GsonRequest.GsonCallBack<VehicleTaskItemRes.VehicleTaskInfo> {
    private var loadMoreHelper: SwipeRefreshHelper? = null
    private var adapter: BaseListAdapter<VehicleTaskItemRes.VehicleTaskInfo>? = null
    private val dataList = mutableListOf<VehicleTaskItemRes.VehicleTaskInfo>()

    override fun getLayoutId() = R.layout.fragment_vehicle_task_list

    override fun initArguments() {
    }

    override fun initViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = VehicleTaskAdapter()
        adapter!!.setData(dataList)
        view!!.findViewById<ListView>(R.id.lv).adapter = adapter
        loadMoreHelper = setupLoadMore(view!!.findViewById<ListView>(R.id.lv), adapter, view!!.findViewById<SwipeRefreshLayout>(R.id.srl))
        // The first load starts only after the adapter and helper exist, because the callbacks use
        // both with !!.
        loadMoreHelper!!.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataRefreshed(event: String) {
        // Only the EVENT_REFRESH_ORDER string reloads the list. Any other String event is ignored.
        if ("EVENT_REFRESH_ORDER" == event) {
            loadMoreHelper!!.autoRefresh()
        }
    }

    override fun loadData() {
        // The car number defaults to an empty string when nothing is stored under keyCarNum. The
        // page index and page size are sent as strings.
        val params = VehicleTaskItemReq(PrefUtils.getString("keyCarNum", ""),
                "1", pageIndex.toString(), pageSize.toString())
        val req = JSON.toJSON(params) as JSONObject
        GsonRequest.post("MOBILE_APP_FOSS_TASK", req, this)
    }

    override fun onSuccess(requestType: String, beans: MutableList<VehicleTaskItemRes.VehicleTaskInfo>) {
        // Page 0 replaces the rows. A result under 10 items marks the end of the data; for
        // example, 4 tasks mark no more data.
        if (pageIndex == 0) {
            dataList.clear()
        }
        dataList.addAll(beans)
        adapter!!.notifyDataSetChanged()
        resetLoadMore(loadMoreHelper)
        loadMoreHelper?.setLoadMoreEnable(true)
        if (beans.size < 10) {
            loadMoreHelper!!.setNoMoreData()
        }
    }

    override fun onFailure(requestType: String, exception: HttpException?, failureReasons: String) {
        resetLoadMore(loadMoreHelper)
        // Steps pageIndex back by one, never below 0. Unlike the supply list, it logs nothing on
        // failure.
        if (pageIndex > 0) pageIndex--
    }

    override fun onResult(requestType: String?, data: String?): Boolean {
        return false
    }
}
