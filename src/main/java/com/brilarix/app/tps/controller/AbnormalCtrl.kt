/*
 * Drives the driver's abnormal-event report: picking an abnormal type from a fixed list, picking
 * an order number loaded from the server, taking a location fix once the location permission is
 * granted, and posting the finished report. Each step hands its result to a callback instead of
 * returning it, so callers chain the pickers, location lookup and submit themselves. Order numbers
 * are fetched with the car number, phone and user type stored in preferences.
 */
package com.brilarix.app.tps.controller

import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AbnormalInfo
import com.brilarix.app.tps.bean.BaseResponse
import com.brilarix.app.tps.bean.ResAbnormalOrder
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.model.ChooserModel
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.model.PermissionModel
import com.lidroid.xutils.exception.HttpException

object AbnormalCtrl {
    enum class AbnormalType(val desc: String) {
        EXTYPE_ELTQ("恶劣天气"),
        EXTYPE_ZFFL("政府封路"),
        EXTYPE_CKCL("查扣车辆"),
        EXTYPE_XLRX("修路绕行"),
        EXTYPE_BCSG("本车事故"),
        EXTYPE_BCGZ("本车故障"),
        EXTYPE_OTHER("其他"),
        ;
    }

    // 选择异常类型
    fun pickAbnormalType(onResult: (AbnormalType) -> Unit) {
        // Pairs of constant name and description feed the chooser, keeping the name so the pick
        // can be mapped back.
        val list = AbnormalType.values()
                .map { it.name to it.desc }.toMutableList()
        // first is the constant name, so valueOf turns the chosen pair back into its AbnormalType.
        ChooseCtrl.chooseItem("选择异常类型", list) { onResult(AbnormalType.valueOf(it.first)) }
    }

    // 选择异常的订单号
    fun pickOrderCode(onResult: (String) -> Unit) {
        // Shared by loader and binder: bindItem indexes into whatever list was loaded last.
        var list: List<String> = ArrayList()
        ChooserModel.chooseFromService("选择异常订单",
                loadData = { onDataChanged ->
                    requestOrderCodes() {
                        // Replaced before notifying so rows bound after onDataChanged read the new
                        // codes.
                        list = it
                        onDataChanged(list)
                    }
                },
                bindItem = { holder, i, dismiss ->
                    val itemView = holder.itemView
                    val s = list[i]
                    val view = itemView.findViewById(R.id.tvItem) as TextView
                    view.text = "${i + 1}.    $s"
                    itemView.setOnClickListener {
                        // Report the chosen code first, then close the chooser.
                        onResult(s)
                        dismiss()
                    }
                })
    }

    var lastAddress = ""

    /**
     * Loads order numbers for the current driver; failure yields an empty list so the chooser
     * still gets its callback.
     */
    private fun requestOrderCodes(onResult: (List<String>) -> Unit) {
        val params = JSONObject()
        params.put("vehicleNo", PrefUtils.getString("keyCarNum", ""))
        params.put("phone", PrefUtils.getString("keyPhoneNum", ""))
        params.put("userType", PrefUtils.getString("keyPersonType", ""))
        // Fixed paging values ask for up to 1000 orders in one request.
        params.put("page", "0")
        params.put("pageSize", "1000")
        GsonRequest.post("MOBILE_APP_QUERYORDER_DRIVER", params,
                object : GsonRequest.GsonCallBack<ResAbnormalOrder> {
                    override fun onSuccess(api: String?, beans: MutableList<ResAbnormalOrder>) {
                        // Orders without an orderNo become empty strings, keeping one entry per
                        // returned order.
                        onResult(beans.toList().map { it.orderNo ?: "" }.toMutableList())
                    }

                    override fun onFailure(api: String?, error: HttpException?, msg: String?) {
                        onResult(listOf())
                        Logger.e(msg)
                    }
                })
    }

    // 获取当前位置
    fun getLocation(onResult: (AMapLocation?) -> Unit) {
        // The location is requested only inside the permission callback.
        PermissionModel.requestPermission(PermissionModel.Permissions.LOCATION, 99) {
            // The option is set on the instance from getInstance, so it stays set for later users
            // of that instance.
            val model = LocationModel.getInstance()
            // 单次定位，返回最近的定位结果
            model.mLocationOption.isOnceLocationLatest = true
            model.getLocation(0, false) {
                onResult(it)
            }
        }
    }

    fun submit(param: AbnormalInfo, onResult: (Boolean) -> Unit) {
        // fastjson turns the bean into a JSONObject whose fields are posted.
        val o = JSONObject.toJSON(param) as JSONObject
        GsonRequest.post("MOBILE_APP_EXCEPTTION_MSG_SAVE", o,
                object : GsonRequest.GsonCallBack<BaseResponse> {
                    override fun onSuccess(api: String?, beans: MutableList<BaseResponse>) {
                        // Any success callback counts as saved; the response content is not
                        // checked.
                        onResult(true)
                    }

                    override fun onFailure(api: String?, error: HttpException?, msg: String?) {
                        // Failure reports false and logs the message.
                        onResult(false)
                        Logger.e(msg)
                    }
                })
    }
}
