/*
 * Fetches the driver's basic vehicle profile for the personal centre and decides whether
 * verification entries stay usable. getData reads the stored phone and vehicle numbers, posts them
 * to the vehicle basic query endpoint and passes the parsed result to the caller; the two status
 * checks compare a review status with the verified key.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.ResMineInfo
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.model.GsonHttp

/** 个人中心控制器 */
object MineCtrl {

    fun getData(onResult: (data: ResMineInfo) -> Unit) {
        GsonHttp.request(
            JSONObject().apply {
                put("mobile", PrefUtils.getString("keyPhoneNum", ""))
                put("vehicleNo", PrefUtils.getString("keyCarNum", ""))
                // Only mobile and vehicleNo carry stored values; every other key is sent as an
                // empty string.
                put("source", "")
                put("driverCode", "")
                put("deptCode", "")
                put("pdaCode", "")
                put("PdaType", "")
                put("PgmVer", "")
            }, ApiEndpoint.VEHICLE_BASIC_QUERY, GsonHttp.JudgeType.EXCLUDE_ALL_NO_ANIM, object : GsonHttp.GsonCallBack<ResMineInfo> {
                override fun onSuccess(type: ApiEndpoint, data: ResMineInfo, dataList: List<ResMineInfo>, result: String) {
                    onResult.invoke(data)
                }

                // Failures are only logged, so onResult is never invoked and the caller gets no
                // signal.
                override fun onFailure(type: ApiEndpoint, e: Exception) {
                    Logger.e(e)
                }
            })
    }

    /**
     * True for any status other than the verified key, so certification is offered until
     * verification succeeds.
     */
    fun allowCarInfoCertification(status: String?): Boolean =
        status != ReviewStatus.VERIFIED.key

    fun allowIntentionLineClick(status: String?) = status != ReviewStatus.VERIFIED.key
}
