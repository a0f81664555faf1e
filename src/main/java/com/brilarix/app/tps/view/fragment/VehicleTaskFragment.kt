/*
 * Shows a paged list of transport tasks for the state string passed in the arguments. setupViews
 * binds the adapter to the tasks list and creates the swipe-refresh helper. It shares one request
 * object between pull-to-refresh, load-more and the first load. loadTasks calls
 * VehicleTaskCtrl.getData; its callback merges the results, updates the helper and the empty view,
 * and redraws the list.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ReqVehicleTask
import com.brilarix.app.tps.bean.ResVehicleTask
import com.brilarix.app.tps.controller.VehicleTaskCtrl
import com.brilarix.app.tps.view.adapter.BaseListAdapter
import com.brilarix.app.tps.view.adapter.VehicleTasksAdapter

class VehicleTaskFragment : BaseFragment() {
    companion object

    private var loadMoreHelper: SwipeRefreshHelper? = null
    private var adapter: BaseListAdapter<ResVehicleTask.TransportTaskInfoEnity>? = null
    private val tasks: MutableList<ResVehicleTask.TransportTaskInfoEnity> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vehicle_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failure while building the views is only logged, leaving the fragment without a
        // working list.
        try {
            setupViews()
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * onResult runs first inside the callback; only the first load passes one.
     */
    private fun loadTasks(param: ReqVehicleTask, onResult: () -> Unit = {}) {
        VehicleTaskCtrl.getData(param) {
            onResult()
            // A start of 0 marks a fresh load, so the old rows are dropped before the new ones are
            // added.
            if (param.start == 0)
                tasks.clear()
            tasks.addAll(it)
            loadMoreHelper?.refreshComplete()
            // The empty view is shown only when the first page came back empty
            val hasData = param.start != 0 || !tasks.isEmpty()
            loadMoreHelper?.setLoadMoreEnable(hasData)
            view?.findViewById<TextView>(R.id.tvNoData)?.visibility = if (hasData) View.GONE else View.VISIBLE
            // Passes true only when more than 10 rows came back, e.g. exactly 10 gives false.
            loadMoreHelper?.loadMoreComplete(!(it.size <= 10))
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupViews() {
        adapter = VehicleTasksAdapter()
        adapter?.setData(tasks)
        (view!!.findViewById<ListView>(R.id.lv)).adapter = adapter
        (view!!.findViewById<SwipeRefreshLayout>(R.id.srl)).setColorSchemeResources(android.R.color.holo_blue_bright)
        loadMoreHelper = SwipeRefreshHelper(view!!.findViewById<SwipeRefreshLayout>(R.id.srl))
        loadMoreHelper?.setLoadMoreEnable(true)
        // With no arguments, or no such key, the state is an empty string.
        val state = arguments?.getString("KEY_DATA") ?: ""
        // One request object is shared, so start carries over between refresh, load-more and the
        // first load.
        val task = ReqVehicleTask(state)
        loadMoreHelper?.setOnSwipeRefreshListener(object : SwipeRefreshHelper.OnSwipeRefreshListener {
            override fun onfresh() {
                // Load-more stays off during a refresh until the callback turns it back on from
                // hasData.
                loadMoreHelper?.setLoadMoreEnable(false)
                task.start = 0
                loadTasks(task)
            }
        })
        loadMoreHelper?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                // Advances start by one from its current value before asking for the next batch.
                task.start++
                loadTasks(task)
            }
        })
        // The initial load hides the loading image once its result arrives.
        loadTasks(task) {
            view?.findViewById<ImageView>(R.id.ivLoading)?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
