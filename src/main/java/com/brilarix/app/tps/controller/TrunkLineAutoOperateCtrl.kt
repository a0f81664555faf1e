/*
 * Turns location fixes into automatic report, start and arrival requests for a driver's open
 * orders. autoOperate asks for a location once a car number is stored, shares the fix's city, ad
 * code and address with other controllers, and keeps the first fix only as a baseline. Each later
 * fix fetches orders through getTasks and passes every order, with the fix, to startOrArrive.
 * startOrArrive picks report, start or arrival by order status, and each of those compares the
 * fix, and for start the previous fix in lastLocation, with a 2000 m radius before posting a
 * request.
 */
package com.brilarix.app.tps.controller

import android.util.Log
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.bean.ReportCodeBean
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.GsonRequest.GsonCallBack
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.util.toDoubleOrZero
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

/**
 * As a singleton, lastLocation and reportCode are shared by every caller, and the object itself is
 * the callback for the start and arrival posts.
 */
object TrunkLineAutoOperateCtrl : GsonCallBack<Any> {

    /**
     * Reached after a start or arrival post succeeds; it posts the refresh event string on
     * EventBus for any subscriber, then shows a success toast.
     */
    override fun onSuccess(s: String?, beans: List<Any>) {
        EventBus.getDefault().post("EVENT_REFRESH_ORDER")
        ToastUtils.show("提交成功")
    }

    /**
     * A failed post is only logged, so no state here changes and the next qualifying fix may post
     * again.
     */
    override fun onFailure(s: String?, e: HttpException?, s1: String?) {
        Logger.e(s1)
    }

    /**
     * Queries the first page of at most 10 orders waiting to start or in transport, with
     * departure, arrival and order code left null so they do not filter.
     */
    fun getTasks(onResult: (List<OrderBean>) -> Unit) {
        val postJson = JSONObject()
        postJson.put("optType", "WAIT_START_AND_IN_TRANSPORT")
        postJson.put("page", 0)
        postJson.put("pageSize", 10)
        postJson.put("departure", null)
        postJson.put("arrivals", null)
        postJson.put("orderCode", null)
        // The special-line flag is read from OrderController each time a query is built.
        postJson.put("isSpecialLine", OrderController.specialLine)
        GsonRequest.post(
            "MOBILE_ORDER_QUERY",
            postJson,
            object : GsonCallBack<OrderBean> {
                override fun onSuccess(s: String?, beans: List<OrderBean>) {
                    Log.e("@@@", "ordersize" + beans.size)
                    // Passes a copy of the list, so the caller cannot change the list the callback
                    // received.
                    onResult.invoke(beans.toList())
                }

                // On failure onResult is never called, so autoOperate skips this round and does
                // not move lastLocation forward.
                override fun onFailure(s: String?, e: HttpException?, s1: String?) {
                    Logger.e(s1)
                }
            }
        )
    }

    /**
     * Builds the same kind of query on a separate endpoint, with optType ALL and a page size of
     * 1000.
     */
    private fun getTrunktasks(onResult: (List<OrderBean>) -> Unit) {
        val postJson = JSONObject()
        postJson.put("optType", "ALL")
        postJson.put("page", 0)
        postJson.put("pageSize", 1000)
        GsonRequest.post(
            "TPS_AUTOMATIC_DEPARTURELIST",
            postJson,
            object : GsonCallBack<OrderBean> {
                override fun onSuccess(s: String?, beans: List<OrderBean>) {
                    onResult.invoke(beans.toList())
                }

                override fun onFailure(s: String?, e: HttpException?, s1: String?) {
                    Logger.e(s1)
                }
            }
        )
    }

    /**
     * Posts a driver start only when the truck leaves the 2000 m circle around the departure
     * point, judged by this fix against the previous fix in lastLocation. It does nothing while
     * lastLocation is null.
     */
    private fun autoStart(bean: OrderBean, location: AMapLocation) {
        lastLocation?.let { lastLocation ->
            Log.e("@@@", "run here")
            Log.e("@@@", "item" + bean.toString())
            // DPoint takes latitude first, then longitude; the departure point comes from the
            // order's first coordinate entry, and a blank or unparsable string gives 0.0.
            val lastDPoint = DPoint(lastLocation.latitude, lastLocation.longitude)
            val currentDPoint = DPoint(location.latitude, location.longitude)
            val startDPoint = DPoint(
                bean.queryRightLonLatList[0].departLat.toDoubleOrZero(),
                bean.queryRightLonLatList[0].departLon.toDoubleOrZero()
            )
            val lastDistance = CoordinateConverter.calculateLineDistance(lastDPoint, startDPoint)
            val currentDistance =
                CoordinateConverter.calculateLineDistance(startDPoint, currentDPoint)
            // Only an outward crossing qualifies: last 1800 m and current 2100 m posts a start,
            // but last 2100 m and current 2500 m does not, so staying outside never repeats the
            // post.
            val doIt = lastDistance <= 2000 && currentDistance > 2000
            Logger.d("@@@hello_lastDistance" + lastDistance)
            Logger.d("@@@hello_currentDistance" + currentDistance)
            if (doIt) {
                val json = JSONObject()
                // The same order code is sent under all three keys.
                json["trandaction"] = bean.orderCode
                json["quotationNumber"] = bean.orderCode
                json["orderCode"] = bean.orderCode
                GsonRequest.postHasLocation(
                    "MOBILE_DRIVERSTART_TPS",
                    json,
                    this,
                    false
                )
            }
        }
    }

    /**
     * Holds the report code taken from the latest successful report response.
     */
    private var reportCode = ""
    /**
     * Posts a report whenever this fix is within 2000 m of the departure point. Unlike autoStart
     * it needs no crossing, so every fix inside the circle posts while the order keeps the
     * receiving status.
     */
    private fun autoReport(bean: OrderBean, location: AMapLocation) {
        lastLocation?.let { lastLocation ->
            Log.e("@@@", "run here")
            Log.e("@@@", "item" + bean.toString())
            val lastDPoint = DPoint(lastLocation.latitude, lastLocation.longitude)
            val currentDPoint = DPoint(location.latitude, location.longitude)
            val startDPoint = DPoint(
                bean.queryRightLonLatList[0].departLat.toDoubleOrZero(),
                bean.queryRightLonLatList[0].departLon.toDoubleOrZero()
            )
            val lastDistance = CoordinateConverter.calculateLineDistance(lastDPoint, currentDPoint)
            val currentDistance =
                CoordinateConverter.calculateLineDistance(startDPoint, currentDPoint)
            // Inclusive: a fix exactly 2000 m from the departure point still reports.
            val doIt = currentDistance <= 2000
            Logger.d("@@@hello" + currentDistance)
            if (doIt) {
                Logger.d("@@@hello自动报道执行中")
                val json = JSONObject()
                json["trandaction"] = bean.orderCode
                json["quotationNumber"] = bean.orderCode
                json["orderCode"] = bean.orderCode
                GsonRequest.postHasLocation(
                    "MOBILE_REPORT_SERVICE",
                    json,
                    object : GsonCallBack<ReportCodeBean> {
                        override fun onResult(s: String?, s1: String?): Boolean {
                            return false
                        }

                        override fun onSuccess(s: String?, beans: List<ReportCodeBean>) {
                            // The report code is taken from the first bean only for this endpoint
                            // name, and reading it requires a non-empty list.
                            if (s == "MOBILE_REPORT_SERVICE") {
                                reportCode = beans[0].reportCode
                                Logger.d("@@@:" + beans[0].reportCode)
                                Logger.d("@@@querenbaodao")
                            }
                            EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                            if (s == "MOBILE_REPORT_SERVICE") {
                                ToastUtils.show("报到成功")
                            } else {
                                ToastUtils.show("提交成功")
                            }
                        }

                        override fun onFailure(s: String?, e: HttpException?, s1: String?) {
                            Logger.e(s1)
                        }
                    },
                    false
                )
            }
        }

    }

    /**
     * Posts an arrival when this fix is within 2000 m of the order's final arrival point, taken
     * from the first coordinate entry.
     */
    private fun autoArrive(bean: OrderBean, location: AMapLocation) {
        Log.e("@@@", "run here")
        Log.e("@@@", "" + bean)
        lastLocation?.let { lastLocation ->
            val lastDPoint = DPoint(lastLocation.latitude, lastLocation.longitude)
            val currentDPoint = DPoint(location.latitude, location.longitude)
            // Despite its name, startDPoint holds the arrival coordinates here.
            val startDPoint = DPoint(
                bean.queryRightLonLatList[0].arrivalLat.toDoubleOrZero(),
                bean.queryRightLonLatList[0].arrivalLon.toDoubleOrZero()
            )
            val lastDistance = CoordinateConverter.calculateLineDistance(lastDPoint, currentDPoint)
            val currentDistance =
                CoordinateConverter.calculateLineDistance(startDPoint, currentDPoint)
            val doIt = currentDistance <= 2000
            Log.e("@@@", "doIt$doIt")
            Log.e("@@@autoArrive", "lastDistance$lastDistance")
            Log.e("@@@autoArrive", "currentDistance$currentDistance")
            if (doIt) {
                val json = JSONObject()
                json["trandaction"] = bean.orderCode
                json["quotationNumber"] = bean.orderCode
                json["orderCode"] = bean.orderCode
                GsonRequest.postHasLocation(
                    "MOBILE_DRIVERSTATEARRIVAL_TPS",
                    json,
                    this,
                    false
                )
            }
        }

    }

    /**
     * Same 2000 m arrival check as autoArrive, but against a stop's coordinates passed in by
     * startOrArrive, and the stop's avenueId is added to the request.
     */
    private fun autoArrive2(bean: OrderBean, location: AMapLocation,queryRightLonLatListBeanArrivalLat:String,queryRightLonLatListBeanArrivalLon:String,avenueId:String) {
        Log.e("@@@", "run here")
        Log.e("@@@", "" + bean)
        lastLocation?.let { lastLocation ->
            val lastDPoint = DPoint(lastLocation.latitude, lastLocation.longitude)
            val currentDPoint = DPoint(location.latitude, location.longitude)
            val startDPoint = DPoint(
                queryRightLonLatListBeanArrivalLat.toDoubleOrZero(),
                queryRightLonLatListBeanArrivalLon.toDoubleOrZero()
            )
            val lastDistance = CoordinateConverter.calculateLineDistance(lastDPoint, currentDPoint)
            val currentDistance =
                CoordinateConverter.calculateLineDistance(startDPoint, currentDPoint)
            val doIt = currentDistance <= 2000
            Log.e("@@@", "doIt$doIt")
            Log.e("@@@autoArrive", "lastDistance$lastDistance")
            Log.e("@@@autoArrive", "currentDistance$currentDistance")
            if (doIt) {
                val json = JSONObject()
                json["trandaction"] = bean.orderCode
                json["quotationNumber"] = bean.orderCode
                json["orderCode"] = bean.orderCode
                // The avenueId is what sets this post apart from a final arrival sent to the same
                // endpoint.
                json["avenueId"] =avenueId
                GsonRequest.postHasLocation(
                    "MOBILE_DRIVERSTATEARRIVAL_TPS",
                    json,
                    this,
                    false
                )
            }
        }

    }

    /**
     * Previous accepted fix. It is null until autoOperate gets its first valid location, and every
     * auto method returns at once while it is null.
     */
    private var lastLocation: AMapLocation? = null

    /**
     * Routes one order by status: receiving leads to a report, waiting leads to a start, in
     * transit leads to stop and final arrival checks, and any other status does nothing. Every
     * branch reads queryRightLonLatList[0], so the list must not be empty.
     */
    fun startOrArrive(bean: OrderBean, location: AMapLocation) {
        Logger.d("@@@startOrArrive" + bean.appOrderStatus)
        when (bean.appOrderStatus) {
            VehicleTaskCtrl.Status.RECEIVING.desc -> {
                Log.e("@@@", "auto report")
                Log.e("@@@","item.departLat" + bean.queryRightLonLatList[0].departLat)
                Log.e("@@@","item.departLon" + bean.queryRightLonLatList[0].departLon)

                // Blank departure coordinates would parse to 0.0 and measure distance to a wrong
                // point, so the check is skipped.
                if(bean.queryRightLonLatList[0].departLat.isNotEmpty() && bean.queryRightLonLatList[0].departLon.isNotEmpty()){
                    autoReport(bean, location)
                }

            }
            VehicleTaskCtrl.Status.WAITING.desc -> {
                Log.e("@@@","auto start")
                Log.e("@@@","item.departLat" + bean.queryRightLonLatList[0].departLat)
                Log.e("@@@","item.departLon" + bean.queryRightLonLatList[0].departLon)
                Log.e("@@@","currentLat" + location.latitude)
                Log.e("@@@","currentLon" + location.longitude)
                if(bean.queryRightLonLatList[0].departLat.isNotEmpty() && bean.queryRightLonLatList[0].departLon.isNotEmpty()){
                    autoStart(bean, location)
                }
            }
            VehicleTaskCtrl.Status.IN_TRANSIT.desc -> {
                Log.e("@@@", "auto arrive")
                Log.e("@@@", "auto arrive")
                Log.e("@@@", "orderCode:${bean.orderCode}")
                Log.e("@@@", "item.arrivalLat" + bean.queryRightLonLatList[0].arrivalLat)
                Log.e("@@@", "item.arrivalLon" + bean.queryRightLonLatList[0].arrivalLon)
                Log.e("@@@", "currentLat" + location.latitude)
                Log.e("@@@", "currentLon" + location.longitude)
                Log.e("@@@", "item.size" + bean.queryRightLonLatList.size)
                //检查经停
                for (queryRightLonLatListBean in bean.queryRightLonLatList ) {
                    Logger.d("@@@经停点" + queryRightLonLatListBean.rightLat)
                    Logger.d("@@@经停点" + queryRightLonLatListBean.rightLon)
                    for (avenueBean in bean.avenueList ) {
                        //如果经停点等于当前经停点
                        if(avenueBean.getDeptCode() == queryRightLonLatListBean.sonDeptCode){

                            if(queryRightLonLatListBean.rightLat.length > 0 && queryRightLonLatListBean.rightLon.length >0){
                                Logger.d("@@@经停点自动到达执行中")
                                //调用自动到达,多个参数,经纬度和id
                                autoArrive2(bean, location,queryRightLonLatListBean.rightLat,queryRightLonLatListBean.rightLon,avenueBean.avenueId)
                            }
                        }
                    }
                }

                // The final arrival check runs after the stop checks, so a single fix near both
                // can post a stop arrival and a final arrival.
                if(bean.queryRightLonLatList[0].arrivalLat.isNotEmpty() && bean.queryRightLonLatList[0].arrivalLon.isNotEmpty()){

                    autoArrive(bean, location)
                    Logger.d("@@@自动到达执行中")
                }
            }
        }
    }

    private fun haha1(bean: OrderBean.QueryRightLonLatListBean) {

    }

    /**
     * Returns false for every response; this override serves the start and arrival posts.
     */
    override fun onResult(s: String?, s1: String?): Boolean {
        return false
    }

    /**
     * Starts a background thread that requests a location only when a car number is saved; with no
     * car number nothing is requested.
     */
    fun autoOperate() {
        thread {
            val carNum = PrefUtils.getString("keyCarNum", "")
            if (!carNum.isBlank()) {
                LocationModel.getInstance().getLocation(600, true
                ) { location: AMapLocation? ->
                    if (location == null || java.lang.Double.isNaN(location.latitude) || java.lang.Double.isNaN(
                            location.longitude
                        )
                    ) {
                        // A null fix or NaN coordinates are dropped before any shared field is
                        // touched.
                        return@getLocation
                    }
                    IntentionLineCtrl.currentCity = location.city
                    IntentionLineCtrl.currentAdCode = location.adCode ?: ""
                    AbnormalCtrl.lastAddress = location.address

                    // The first valid fix is kept only as a baseline, because autoStart needs a
                    // previous fix to detect a crossing.
                    if (lastLocation == null) {
                        Log.e("@@@", "第一次获得定位")
                        lastLocation = location
                        return@getLocation
                    }
                    getTasks { beans ->
                        beans.forEach {
                            startOrArrive(it, location)
                        }
                        // lastLocation moves forward only after every order has been checked, so
                        // each check compares against the fix before this one.
                        lastLocation = location
                    }
                }
            }
        }
    }

}
