/*
 * Reports the device position against each in-transport order. getDoingOrder first posts
 * MOBILE_ORDER_QUERY for non-special-line orders with empty departure and arrival codes. From its
 * success callback it posts one MOBILE_APP_LOCATION request per returned order, carrying the given
 * latitude and longitude plus the vehicle number and phone read from preferences. Results arrive
 * only through callbacks: failures are logged and nothing is returned to the caller.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.model.GsonRequest
import com.lidroid.xutils.exception.HttpException

/**
 * Holds no state, so every call builds fresh request bodies and sends a full query followed by a
 * new round of location posts.
 */
object OrderLocationCtrl {
    private const val KEY_PAGE = "page"
    private const val KEY_PAGE_SIZE = "pageSize"
    private const val KEY_OPT_TYPE = "optType"
    private const val KEY_START_ADDRESS_CODE = "departure"
    private const val KEY_DEST_ADDRESS_CODE = "arrivals"
    private const val KEY_IS_SPECIAL_LINE = "isSpecialLine"
    /**
     * The query is fixed to page "0" with size "10", so only orders in that single page ever get a
     * location post.
     */
    private const val VALUE_PAGE = "0"
    private const val VALUE_PAGE_SIZE = "10"
    private const val VALUE_OPT_TYPE = "IN_TRANSPORT"
    private const val VALUE_IS_NOT_SPECIAL_LINE = "N"

    fun getDoingOrder(lat: String, lon: String) {
        val param = JSONObject().apply {
            put(KEY_PAGE, VALUE_PAGE)
            put(KEY_PAGE_SIZE, VALUE_PAGE_SIZE)
            put(KEY_OPT_TYPE, VALUE_OPT_TYPE)
            put(KEY_START_ADDRESS_CODE, "")
            put(KEY_DEST_ADDRESS_CODE, "")
            put(KEY_IS_SPECIAL_LINE, VALUE_IS_NOT_SPECIAL_LINE)
        }
        GsonRequest.post("MOBILE_ORDER_QUERY", param, object : GsonRequest.GsonCallBack<OrderBean> {
            override fun onSuccess(requestType: String?, beans: MutableList<OrderBean>) {
                Logger.e("非专线进行中订单数量==${beans.size}")
                // Every order gets the same lat and lon captured when getDoingOrder was called; an
                // empty list sends no location posts.
                beans.forEach {
                    val param = JSONObject().apply {
                        put("orderCode", it.orderCode)
                        // The vehicle number and phone fall back to empty strings when the
                        // preferences hold no value.
                        put("vehicleNo", PrefUtils.getString("keyCarNum", ""))
                        put("latitude", lat)
                        put("longitude", lon)
                        put("source", "android")
                        put("createUser", PrefUtils.getString("keyPhoneNum", ""))
                    }
                    GsonRequest.post("MOBILE_APP_LOCATION",param,object : GsonRequest.GsonCallBack<OrderBean> {
                        override fun onFailure(requestType: String?, exception: HttpException?, failureReasons: String?) {
                            Logger.e(failureReasons)
                        }

                        override fun onSuccess(requestType: String?, beans: MutableList<OrderBean>) {
                            Logger.e("定位成功")
                        }
                    })
                }
            }

            override fun onFailure(requestType: String?, exception: HttpException?, failureReasons: String?) {
                Logger.e(failureReasons)
            }
        })
    }
}
