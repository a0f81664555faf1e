/*
 * Shows one paged list of supply records for the query type passed to newInstance, with filters
 * for start city, end city, weight range and volume range. Each filter change stores its value in
 * a field, hides its popup and calls autoRefresh. loadData then packs the page index, page size
 * and every filter field into a SupplyItemReq and posts it under the query type name. onSuccess
 * and onFailure update dataList, which is the list the adapter holds. The selectingStart flag ties
 * the two address labels to the one shared set of address-popup callbacks.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.SupplyItemReq
import com.brilarix.app.tps.bean.SupplyItemRes
import com.brilarix.app.tps.common.constants.SupplyQueryType
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.SelectAddressCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.PopupModel
import com.brilarix.app.tps.view.adapter.BaseListAdapter
import com.brilarix.app.tps.view.adapter.SelectAddressAdapter2
import com.brilarix.app.tps.view.adapter.SupplyAdapter
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplyListFragment : BaseListFragment(), SelectAddressCtrl.ISelectAddressCtrl, GsonRequest.GsonCallBack<SupplyItemRes> {
    private var adapter: BaseListAdapter<SupplyItemRes>? = null
    private var loadMoreHelper: SwipeRefreshHelper? = null

    /**
     * Name of a SupplyQueryType constant. It picks the adapter's mode and is also sent as the
     * request type to GsonRequest.post.
     */
    private var requestType: String? = null

    private var startCityCode: String? = null
    private var endCityCode: String? = null

    /**
     * Set by whichever address label was tapped. onAddressConfirmClick and onAddressClearClick
     * read it to decide which city code and label the shared popup result updates.
     */
    private var selectingStart = false

    private val dataList = ArrayList<SupplyItemRes>()

    /**
     * Filter bounds are sent as strings. 0 and 999999 are the values the weight and volume filters
     * return to when their unlimited entry is picked.
     */
    private var minWeight = "0"
    private var maxWeight = "999999"
    private var minVolume = "0"
    private var maxVolume = "999999"

    companion object Factory {
        private val OPT_TYPE_ARG = "optType"

        /**
         * Stores optType in the arguments bundle so that initArguments can read it back into
         * requestType.
         */
        fun newInstance(optType: String): SupplyListFragment {
            val fragment = SupplyListFragment()
            val args = Bundle()
            args.putString(OPT_TYPE_ARG, optType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_supply_list

    override fun initArguments() {
        val args = arguments
        args?.let {
            requestType = it.getString(OPT_TYPE_ARG)
        }
    }

    override fun initViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null type falls back to MOBILE_ALREADY_SUPPLY_QUERY. A name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        adapter = SupplyAdapter(SupplyQueryType.valueOf(requestType ?: SupplyQueryType.MOBILE_ALREADY_SUPPLY_QUERY.name))
        // The adapter holds dataList itself, so later clear and addAll calls only need
        // notifyDataSetChanged.
        adapter!!.setData(dataList)
        view!!.findViewById<ListView>(R.id.lv).adapter = adapter
        loadMoreHelper = setupLoadMore(view!!.findViewById<ListView>(R.id.lv), adapter, view!!.findViewById<SwipeRefreshLayout>(R.id.srl))
        // The first load starts only after the adapter and load-more helper exist, because
        // onSuccess dereferences both with !!.
        loadMoreHelper!!.autoRefresh()
        setupFilterClicks()
    }

    private fun setupFilterClicks() {
        view!!.findViewById<TextView>(R.id.tvSelectStartAddr).setOnClickListener {
            selectingStart = true
            // The first argument is true once the label no longer shows the placeholder text that
            // resetAddressText writes, meaning a city has been chosen for this end.
            SelectAddressCtrl.instance().showAddressPopup(view!!.findViewById<TextView>(R.id.tvSelectStartAddr).text != "起始地", it, this@SupplyListFragment)
        }

        view!!.findViewById<TextView>(R.id.tvSelectEndAddr).setOnClickListener {
            selectingStart = false
            SelectAddressCtrl.instance().showAddressPopup(view!!.findViewById<TextView>(R.id.tvSelectEndAddr).text != "目的地", it, this@SupplyListFragment)
        }

        view!!.findViewById<TextView>(R.id.tvSelectWeight).setOnClickListener {
            // The last entry of each list contains the marker that SelectPropertyPopup treats as
            // removing that filter.
            val weights = arrayListOf<String>("0-5吨", "5-15吨", "15-25吨", "25-40吨", "40吨以上", "条件不限重量")
            PopupModel.showPopup(it, PopupModel.SELECT_PROPERTY, SelectPropertyPopup(it as TextView, weights), true, false)
        }

        view!!.findViewById<TextView>(R.id.tvSelectVolume).setOnClickListener {
            val volumes = arrayListOf<String>("0-10方", "10-30方", "30-60方", "60-100方", "100方以上", "条件不限体积")
            PopupModel.showPopup(it, PopupModel.SELECT_PROPERTY, SelectPropertyPopup(it as TextView, volumes), true, false)
        }
    }

    /**
     * Runs on the main thread for any String posted to the event bus. Only EVENT_REFRESH_ORDER
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataRefreshed(event: String) {
        if ("EVENT_REFRESH_ORDER" == event) {
            loadMoreHelper!!.autoRefresh()
        }
    }

    override fun loadData() {
        // When no city is selected, the start or end city code is null and is passed into the
        // request as null.
        val req = SupplyItemReq(pageIndex,
                pageSize, startCityCode, endCityCode, minWeight, maxWeight, minVolume, maxVolume)
        val params = JSON.toJSON(req) as JSONObject
        GsonRequest.post(requestType, params, this)
    }

    override fun onSuccess(requestType: String, beans: MutableList<SupplyItemRes>) {
        // Page 0 replaces the rows, and any later page is appended to them.
        if (pageIndex == 0) {
            dataList.clear()
        }

        dataList.addAll(beans)
        adapter!!.notifyDataSetChanged()
        resetLoadMore(loadMoreHelper)
        loadMoreHelper?.setLoadMoreEnable(true)
        // A page with fewer than 10 items is taken as the last one. For example, 7 rows mark no
        // more data.
        if (beans.size < 10) {
            loadMoreHelper!!.setNoMoreData()
        }
    }

    override fun onFailure(requestType: String, exception: HttpException?, failureReasons: String) {
        resetLoadMore(loadMoreHelper)
        // Steps pageIndex back by one, never below 0, so a failed page does not leave the index
        // advanced.
        if (pageIndex > 0) pageIndex--
        Logger.e(failureReasons)
    }

    override fun onAddressConfirmClick(cityName: String, cityCode: String) {
        // The city code and its label are updated together, so the request matches what is shown.
        // The popup is then closed and the list reloaded with the new filter.
        if (selectingStart) {
            setAddressText(view!!.findViewById<TextView>(R.id.tvSelectStartAddr), cityName)
            startCityCode = cityCode
        } else {
            setAddressText(view!!.findViewById<TextView>(R.id.tvSelectEndAddr), cityName)
            endCityCode = cityCode
        }
        SelectAddressCtrl.instance().hideAddressPopup()
        loadMoreHelper!!.autoRefresh()
    }

    override fun onAddressClearClick() {
        if (selectingStart) {
            startCityCode = null
            resetAddressText(view!!.findViewById<TextView>(R.id.tvSelectStartAddr))
        } else {
            endCityCode = null
            resetAddressText(view!!.findViewById<TextView>(R.id.tvSelectEndAddr))
        }
        SelectAddressCtrl.instance().hideAddressPopup()
        loadMoreHelper!!.autoRefresh()
    }

    /**
     * Restores the placeholder text that setupFilterClicks compares against, plus the grey colour
     * used for an unset filter. A view with any other id only gets the colour.
     */
    private fun resetAddressText(target: TextView) {
        when (target.id) {
            R.id.tvSelectEndAddr -> target.text = "目的地"
            R.id.tvSelectStartAddr -> target.text = "起始地"
        }
        target.setTextColor(UiUtils.getColor(R.color.tv_black_gray_selector))
    }

    private fun setAddressText(target: TextView?, text: String) {
        target!!.text = text
        target.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector))
    }

    override fun onResult(requestType: String?, data: String?): Boolean {
        return false
    }


    /**
     * Popup content for the weight and volume filters. It writes the chosen item into textView and
     * the matching bounds into the outer fragment's min and max fields.
     */
    inner class SelectPropertyPopup(
            val textView: TextView,
            private val properties: List<String>
    ) : PopupModel.IPopupModel {

        override fun initPopupView(rootView: View) {
        }

        override fun initPopupData(rootView: View) {
            val adapter = SelectAddressAdapter2(textView.text.toString())
            adapter.setData(properties)
            rootView.findViewById<ListView>(R.id.lvProperty).adapter = adapter
            rootView.findViewById<ListView>(R.id.lvProperty).setOnItemClickListener { _, view, _, _ ->
                var text = (view as TextView).text
                // Picking the unlimited entry shows the row's hint on the label in grey. Any other
                // entry shows its own text in blue.
                if (text.contains("条件不限")) {
                    text = view.hint
                    textView.setTextColor(UiUtils.getColor(R.color.tv_black_gray_selector))
                } else {
                    textView.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector))
                }
                textView.text = text
                val hint = view.hint
                // The checks run in order: weight, unlimited weight, volume, unlimited volume. A
                // ranged hint is split on its unit, and the two sides become the minimum and
                // maximum; for example, a hint of 5吨15 would give "5" and "15".
                if (hint.contains("吨")) {
                    val temp = hint.split("吨")
                    minWeight = temp[0]
                    maxWeight = temp[1]
                } else if (hint.contains("重量")) {
                    minWeight = "0"
                    maxWeight = "999999"
                } else if (hint.contains("方")) {
                    val temp = hint.split("方")
                    minVolume = temp[0]
                    maxVolume = temp[1]
                } else if (hint.contains("体积")) {
                    minVolume = "0"
                    maxVolume = "999999"
                }
                // The popup closes only after the bounds are stored, so autoRefresh reloads the
                // list with the new bounds.
                PopupModel.hidePopup(PopupModel.SELECT_PROPERTY)
                loadMoreHelper!!.autoRefresh()
            }
        }
    }
}
