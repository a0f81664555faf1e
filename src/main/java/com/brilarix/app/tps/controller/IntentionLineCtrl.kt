/*
 * Keeps the selected city, the located district code and the edit/submit mode as shared state, and
 * wraps two requests for intention lines through GsonHttp: one queries the list and one adds an
 * entry. Results go back through the caller's lambda. On failure the error is only logged and the
 * lambda is never invoked, so callers get no signal.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.IntentionLineRes
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.model.GsonHttp

/** 意向线路控制器 */
object IntentionLineCtrl {
    var currentCity = ""
    /** 定位所在区县的编码，其城市编码为前四位加 00 */
    var currentAdCode = ""
    /**
     * Only a six-digit district code yields a city code: "110105" becomes "110100". A code of any
     * other length, including the empty default, gives "".
     */
    val currentCityCode get() = if (currentAdCode.length == 6) currentAdCode.take(4) + "00" else ""
    var intentionType = IntentionType.EDIT

    fun getData(onResult: (data: List<IntentionLineRes>) -> Unit) {
        val params = JSONObject()
        // The offset and page size are fixed, so only the first ten records are ever requested.
        params["startnum"] = "0"    //  开始编号
        params["pageSize"] = "10"    //  每页多少条
        // If no phone number has been saved, an empty phone is sent.
        params["phone"] = PrefUtils.getString("keyPhoneNum", "")
        GsonHttp.request(params, ApiEndpoint.INTENTIONLINE_QUERY, GsonHttp.JudgeType.JUDGE_ALL, object : GsonHttp.GsonCallBack<IntentionLineRes> {
            override fun onSuccess(type: ApiEndpoint, data: IntentionLineRes, dataList: List<IntentionLineRes>, result: String) {
                // Passes the parsed list to the caller and ignores the single `data` object.
                onResult.invoke(dataList)
            }

            override fun onFailure(type: ApiEndpoint, e: Exception) {
                Logger.e(e)
            }
        })
    }

    fun submit(param: Any, onResult: () -> Unit) {
        GsonHttp.request(param, ApiEndpoint.INTENTIONLINE_ADD, GsonHttp.JudgeType.JUDGE_ALL, object : GsonHttp.GsonCallBack<IntentionLineRes> {
            override fun onSuccess(type: ApiEndpoint, data: IntentionLineRes, dataList: List<IntentionLineRes>, result: String) {
                onResult.invoke()
            }

            override fun onFailure(type: ApiEndpoint, e: Exception) {
                Logger.e(e)
            }
        })
    }

    /**
     * Pairs each mode's display label with an enable flag: EDIT is false and SUBMIT is true.
     */
    enum class IntentionType(
        val value: String,
        val enable: Boolean
    ) {
        EDIT("编辑", false),
        SUBMIT("提交", true)
    }
}
