/*
 * Lets the user search departure departments by name and returns the chosen one to the caller.
 * Every change to the query text is stored in keyword and triggers an auto refresh. Both the
 * pull-to-refresh and load-more callbacks end in requestDepartList, which posts keyword as
 * departureDeptName. Each success replaces the whole list with the returned beans. Success and
 * failure both close the refresh and load-more states. Tapping an item returns its name and code
 * as extras with result code 120 and closes the screen.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.widget.ListView

import com.alibaba.fastjson.JSONObject
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.DepartBean
import com.brilarix.app.tps.common.constants.ApiConstants
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.view.adapter.BaseListAdapter
import com.brilarix.app.tps.view.adapter.DepartAdapter

import com.brilarix.common.utils.Logger
import com.lidroid.xutils.exception.HttpException

import kotlinx.android.synthetic.main.activity_fuzzy_search.*

/**
 *出发部门
 */
class FuzzySearchActivity2 : BaseActivity(), OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener, GsonRequest.GsonCallBack<DepartBean> , DepartAdapter.OnDepartItemClickListener {

    override fun onResult(tag: String?, message: String?): Boolean {
        return false
    }

    private lateinit var refreshHelper: SwipeRefreshHelper

    // Created once in initViews and reused for every request, so each post overwrites the same
    // departureDeptName key.
    private var requestParams: JSONObject? = null

    private val departAdapter:DepartAdapter = DepartAdapter()
    private val departs = mutableListOf<DepartBean>()


    override fun initViews() {
        window.setBackgroundDrawable(null)
        requestParams = JSONObject()
        departAdapter.setData(departs)
        lv.adapter = departAdapter
        // The helper must be assigned here, before autoRefresh and the text watcher below use it.
        refreshHelper = initRefreshHelper(lv, departAdapter, srl)
        departAdapter.setOnItemClickListener(this)
        refreshHelper.autoRefresh()
        etQuery.addTextChangedListener(object : EditTextModel.CTextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Null text becomes an empty keyword, so the next request sends an empty
                // departureDeptName.
                keyword = s?.toString() ?: ""
                refreshHelper.autoRefresh()
            }
        })
        tvCancel.setOnClickListener { finish() }
    }
    private var keyword = "";
    /**
     * 按出发部门名称请求部门列表
     */
    private fun requestDepartList() {
        // The non-null assertion relies on initViews having created the object first.
        requestParams!!.put("departureDeptName",keyword)
        GsonRequest.post(ApiConstants.QUERY_DEPARTURE_DEPT,requestParams,this)

    }

    private fun initRefreshHelper(listView: ListView, departAdapter: BaseListAdapter<DepartBean>, srl: SwipeRefreshLayout): SwipeRefreshHelper {
        listView.adapter = departAdapter
        setSwipeColors(srl)
        //创建上拉加载/下拉刷新管理类
        val helper = SwipeRefreshHelper(srl)
        //开启上拉加载的功能
        helper.setLoadMoreEnable(true)
        //设置自动加载更多的监听器
        helper.setOnLoadMoreListener(this)
        //设置的刷新监听器
        helper.setOnSwipeRefreshListener(this)
        return helper
    }

    private fun setSwipeColors(srl: SwipeRefreshLayout) {
        //设置下拉刷新的颜色
        srl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light)
    }

    override fun loadMore() {
        val srl = this.srl
        // While a pull-to-refresh is still running, the load-more is closed without a request, so
        // the two don't send overlapping requests for the same list.
        if (srl.isRefreshing) {
            refreshHelper.loadMoreComplete(true)
        } else {
            pageIndex++
            requestDepartList()
        }
    }
    // Reset to 1 on each refresh and raised by one on each load-more.
    private var pageIndex = 1

    // While a load-more is running the refresh is just closed; otherwise paging starts again from
    // the first page.
    override fun onfresh() {
        if (refreshHelper.isLoadingMore()) {
            //完成刷新
            refreshHelper.refreshComplete()
        } else {
            pageIndex = 1
            requestDepartList()
        }
    }

    // Closes both states whichever one started the request, so neither the spinner nor the
    // load-more footer stays open after a response.
    private fun finishRefresh(refreshSupport: SwipeRefreshHelper) {
        //完成上拉加载的效果
        refreshSupport.loadMoreComplete(true)
        //完成刷新
        refreshSupport.refreshComplete()
    }

    override fun onSuccess(tag: String?, beans: MutableList<DepartBean>) {
        Logger.d("hello2020"+beans.toString())
        // The list is cleared before adding, so a result is never appended to the previous one,
        // whether it came from a refresh or a load-more.
        departs.clear()
        departs.addAll(beans)
        departAdapter.notifyDataSetChanged()
        finishRefresh(refreshHelper)
    }

    override fun onFailure(tag: String?, exception: HttpException?, message: String?) {
        Logger.d(message)
        finishRefresh(refreshHelper)
    }

    override fun onItemClick(departBean: DepartBean, position: Int) {
        Logger.d("hello2020new"+departBean.departureDeptName+departBean.departureDeptCode)
        val intent = Intent()
        intent.putExtra("departureDeptName",departBean.departureDeptName)
        intent.putExtra("departureDeptCode",departBean.departureDeptCode)
        // The caller has to check for result code 120 and read the departureDeptName and
        // departureDeptCode extras.
        setResult(120,intent)
        finish()
    }

    override fun getBackButtonId(): Int {
        return R.id.icon_btn_back
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fuzzy_search
    }

    override fun getTitleText(): String {
        return "出发部门"
    }
}
