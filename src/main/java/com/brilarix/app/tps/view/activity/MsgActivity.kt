/*
 * Shows the message list in a pull-to-refresh ListView, filled by posting a MsgReq under
 * "MOBILE_QUERY_MESSAGE_TPS" with this activity as the callback. A non-empty reply replaces the
 * list contents and shows the list. An empty reply or a failure shows the no-data panel instead.
 * Each reply finishes the refresh animation. A swipe calls onfresh, which sends the same request
 * again.
 */
package com.brilarix.app.tps.view.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.MsgReq
import com.brilarix.app.tps.bean.NewsBean
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.NewsAdapter
import com.lidroid.xutils.exception.HttpException

class MsgActivity : BaseActivity(), SwipeRefreshHelper.OnSwipeRefreshListener, GsonRequest.GsonCallBack<NewsBean> {
    private var pageNumber: Int = 0
    lateinit private var refreshHelper: SwipeRefreshHelper
    lateinit private var msgAdapter: NewsAdapter
    /**
     * This is the list handed to the adapter in initViews. onSuccess refills it in place and then
     * notifies the adapter.
     */
    private val messages: MutableList<NewsBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_msg
    }

    override fun getTitleText(): String {
        return "消息列表"
    }

    override fun getBackButtonId(): Int {
        return R.id.icon_back
    }

    override fun onSuccess(t: String?, beans: List<NewsBean>) {
        // An empty reply leaves the previous items in messages and only swaps the visible views.
        if (beans.isEmpty()) {
            showNoData()
        } else {
            messages.clear()
            messages.addAll(beans)
            msgAdapter.notifyDataSetChanged()
            findViewById<FrameLayout>(R.id.flNoData).visibility = View.GONE
            findViewById<ListView>(R.id.lvMsg).visibility = View.VISIBLE
        }
        stopRefresh()
    }

    override fun onFailure(t: String?, e: HttpException?, strMsg: String?) {
        showNoData()
        stopRefresh()
    }

    override fun initViews() {
        // The delete icon only shows a toast; it does not touch the list.
        val deleteButton = findViewById<IconTextView>(R.id.icon_btn_submit)
        deleteButton.setText(R.string.message_delete_icon)
        deleteButton.visibility = View.VISIBLE
        deleteButton.setOnClickListener {
            showToast("暂无消息")
        }
        msgAdapter = NewsAdapter()
        msgAdapter.setData(messages)
        // Must be assigned before the request below, because both callbacks call stopRefresh on
        // it.
        refreshHelper = createRefreshHelper(findViewById<ListView>(R.id.lvMsg), msgAdapter, findViewById<SwipeRefreshLayout>(R.id.srl))
        refreshHelper.autoRefresh()
        GsonRequest.post<MsgReq, NewsBean>("MOBILE_QUERY_MESSAGE_TPS", MsgReq(),this, false)
    }

    private fun createRefreshHelper(listView: ListView, adapter: NewsAdapter, srl: SwipeRefreshLayout): SwipeRefreshHelper {
        listView.adapter = adapter
        setRefreshColors(srl)
        val refreshHelper = SwipeRefreshHelper(srl)
        refreshHelper.setOnSwipeRefreshListener(this@MsgActivity)
        return refreshHelper
    }

    private fun setRefreshColors(srl: SwipeRefreshLayout) {
        srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light)
    }

    private fun showNoData() {
        // Only the list is hidden, so pull-to-refresh stays available; a later non-empty result
        // shows the list again.
        findViewById<ListView>(R.id.lvMsg).visibility = View.GONE
        val flNoData = findViewById<FrameLayout>(R.id.flNoData)
        flNoData.visibility = View.VISIBLE
    }

    private fun requestMessages() {
        GsonRequest.post<MsgReq, NewsBean>("MOBILE_QUERY_MESSAGE_TPS", MsgReq(),this, false)
    }

    private fun stopRefresh() {
        refreshHelper.refreshComplete()
    }

    override fun onfresh() {
        // Resets the page counter on every swipe. The request is still built from a default
        // MsgReq.
        pageNumber = 0
        requestMessages()
    }
}
