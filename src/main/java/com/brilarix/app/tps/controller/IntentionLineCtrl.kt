package com.brilarix.app.tps.controller

import com.util.log.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.IntentionLineRes
import com.brilarix.app.tps.common.utils.PrefUtils
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.model.GsonHttp

/** 意向线路控制器 */
object IntentionLineCtrl {
    var currentCity = ""
    var intentionType = IntentionType.EDIT

    fun getData(onResult: (data: List<IntentionLineRes>) -> Unit) {
        val params = JSONObject()
        params["startnum"] = "0"    //  开始编号
        params["pageSize"] = "10"    //  每页多少条
        params["phone"] = PrefUtils.getString("keyPhoneNum", "")
        GsonHttp.request(params, ApiEndpoint.INTENTIONLINE_QUERY, GsonHttp.JudgeType.JUDGE_ALL, object : GsonHttp.GsonCallBack<IntentionLineRes> {
            override fun onSuccess(type: ApiEndpoint, data: IntentionLineRes, dataList: MutableList<IntentionLineRes>, result: String) {
                onResult.invoke(dataList)
            }

            override fun onFailure(type: ApiEndpoint, e: Exception) {
                Logger.logError(e)
            }
        })
    }

    fun submit(param: Any, onResult: () -> Unit) {
        GsonHttp.request(param, ApiEndpoint.INTENTIONLINE_ADD, GsonHttp.JudgeType.JUDGE_ALL, object : GsonHttp.GsonCallBack<IntentionLineRes> {
            override fun onSuccess(type: ApiEndpoint, data: IntentionLineRes, dataList: MutableList<IntentionLineRes>, result: String) {
                onResult.invoke()
            }

            override fun onFailure(type: ApiEndpoint, e: Exception) {
                Logger.logError(e)
            }
        })
    }

    enum class IntentionType(
        val value: String,
        val enable: Boolean
    ) {
        EDIT("编辑", false),
        SUBMIT("提交", true)
    }
}
