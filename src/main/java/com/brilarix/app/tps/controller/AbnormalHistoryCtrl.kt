/*
 * Fetches the driver's abnormal-event history from the server and hands the records to a callback.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.AbnormalInfo
import com.brilarix.app.tps.bean.ReqAbnormalHistory
import com.brilarix.app.tps.model.GsonRequest
import com.lidroid.xutils.exception.HttpException

object AbnormalHistoryCtrl {

    /**
     * Posts the query bean as JSON; success gives a copied list and failure an empty one, so
     * callers see no records either way when the request fails.
     */
    fun getData(param: ReqAbnormalHistory, onResult: (List<AbnormalInfo>) -> Unit) {
        val o = JSONObject.toJSON(param) as JSONObject
        GsonRequest.post("MOBILE_APP_QUERYHISTORY_DRIVER", o,
                object : GsonRequest.GsonCallBack<AbnormalInfo> {
                    override fun onSuccess(api: String?, beans: List<AbnormalInfo>) {
                        onResult(beans.toList().toMutableList())
                    }
                    override fun onFailure(api: String?, error: HttpException?, msg: String?) {
                        onResult(listOf())
                        Logger.e(msg)
                    }
                })
    }
}
