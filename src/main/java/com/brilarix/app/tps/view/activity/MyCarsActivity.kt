package com.brilarix.app.tps.view.activity

import android.view.View
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.MyCarRes
import com.brilarix.app.tps.bean.MyCarsReq
import com.brilarix.app.tps.controller.MyCarsCtrl
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.MyCarsAdapter
import com.brilarix.common.utils.Logger
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper
import com.lidroid.xutils.exception.HttpException
import kotlinx.android.synthetic.main.activity_abnormal_history.*

/**
 * 我的车辆: 车队/信息部的车辆列表。由 MyCarsCtrl.getCarNum 打开时为选车, 选中后车牌号经 MyCarsCtrl.carNum 带回。
 */
class MyCarsActivity : BaseActivity(), MyCarsAdapter.OnItemOperateListener {
    // Read once: the getter also clears the pending select request.
    private val carListType = MyCarsCtrl.carListType
    private val items = ArrayList<MyCarRes>()
    private lateinit var adapter: MyCarsAdapter
    private var refreshHelper: SwipeRefreshHelper? = null
    private val request = MyCarsReq()

    override fun getLayoutId() = R.layout.activity_abnormal_history

    override fun getBackButtonId() = R.id.txtTitle

    override fun getTitleText() = if (carListType == MyCarsCtrl.CarListType.SELECT) "选择车辆" else "我的车辆"

    override fun initViews() {
        adapter = MyCarsAdapter(this, carListType)
        adapter.setData(items)
        lv.adapter = adapter

        srl.setColorSchemeResources(android.R.color.holo_blue_bright)
        refreshHelper = SwipeRefreshHelper(srl)
        refreshHelper?.setLoadMoreEnable(true)
        refreshHelper?.setOnSwipeRefreshListener(object : SwipeRefreshHelper.OnSwipeRefreshListener {
            override fun onfresh() {
                refreshHelper?.setLoadMoreEnable(false)
                request.page = 0
                loadCars()
            }
        })
        refreshHelper?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                request.page++
                loadCars()
            }
        })
        refreshHelper?.autoRefresh()
    }

    private fun loadCars() {
        GsonRequest.post("MOBILE_MYCARS_QUERY", request,
                object : GsonRequest.GsonCallBack<MyCarRes> {
                    override fun onSuccess(api: String?, beans: List<MyCarRes>) {
                        showCars(beans)
                    }

                    override fun onFailure(api: String?, error: HttpException?, msg: String?) {
                        showCars(listOf())
                        Logger.e(msg)
                    }
                })
    }

    private fun showCars(cars: List<MyCarRes>) {
        if (request.page == 0) items.clear()
        items.addAll(cars)
        refreshHelper?.refreshComplete()
        val isNoData = request.page == 0 && items.isEmpty()
        refreshHelper?.setLoadMoreEnable(!isNoData)
        tvNoData?.visibility = if (isNoData) View.VISIBLE else View.GONE
        // A full page means there may be more.
        refreshHelper?.loadMoreComplete(cars.size >= request.pagesize)
        adapter.notifyDataSetChanged()
    }

    override fun onOperate(position: Int, res: MyCarRes, operateType: MyCarsAdapter.OperateType) {
        when (operateType) {
            MyCarsAdapter.OperateType.SELECT -> {
                // Setting carNum hands the plate to the waiting caller.
                MyCarsCtrl.carNum = res.vehicleNo ?: ""
                finish()
            }
            MyCarsAdapter.OperateType.DELETE -> DialogModel.showSelectDialog("提示", "确定删除车辆${res.vehicleNo}?") {
                deleteCar(res)
            }
            MyCarsAdapter.OperateType.ADD -> {}
        }
    }

    private fun deleteCar(res: MyCarRes) {
        GsonRequest.post("MOBILE_MYCARS_DELETE", MyCarsReq(vehicleNo = res.vehicleNo),
                object : GsonRequest.GsonCallBack<MyCarRes> {
                    override fun onSuccess(api: String?, beans: List<MyCarRes>) {
                        showToast("删除成功")
                        refreshHelper?.autoRefresh()
                    }

                    override fun onFailure(api: String?, error: HttpException?, msg: String?) {
                        Logger.e(msg)
                    }
                })
    }
}
