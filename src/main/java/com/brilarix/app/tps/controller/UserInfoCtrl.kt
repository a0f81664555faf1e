/*
 * Drives the driver-information flow: submitting for review, checking a scanned driving licence
 * against the user, loading saved details, and fetching a startup image code. Each network call
 * goes through GsonHttp with a callback. Failures are only logged, so onResult callers receive
 * nothing when a request fails.
 */
package com.brilarix.app.tps.controller

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.bean.AppCodeBean
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.bean.HWDriveLicenseBean
import com.brilarix.app.tps.bean.User
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.common.constants.ApiEndpoint.DRIVER_INFORMATION_QUERY
import com.brilarix.app.tps.common.constants.ApiEndpoint.QUERYSTARTUPPAGE
import com.brilarix.app.tps.common.constants.ApiEndpoint.SUBMIT_USER_INFO
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.GsonHttp
import com.brilarix.app.tps.util.showToast

object UserInfoCtrl {
    /**
     * confirm reads this to decide whether to prompt. It must be set before submit is called, or a
     * verified user gets no re-certification prompt.
     */
    var status: ReviewStatus = ReviewStatus.UN_CERTIFICATE

    /*  *
      * 提交审核
      */
    fun submit(user: User) {
        // The whole submission runs inside the lambda given to confirm, so it only happens once
        // confirm invokes it.
        confirm {
            UiUtils.showLoading("提交中...", false)

            val s = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
            // Any mobile already on user is overwritten by the stored phone number. If nothing is
            // stored, it becomes "".
            user.mobile = s

            // Files from user.paths are sent under the "driverInformationFiles" key, and user
            // itself is passed as the request object.
            GsonHttp.postMultipart(
                    mapOf("driverInformationFiles" to user.paths),
                    user,
                    SUBMIT_USER_INFO,
                    callback = object : GsonHttp.GsonCallBack<BaseBean> {
                        override fun onFailure(type: ApiEndpoint, e: Exception) {
                            // The loading indicator is hidden on both paths; without this, a
                            // failed request would leave it showing. The user sees no error
                            // message.
                            UiUtils.hideLoading()
                            com.brilarix.common.utils.Logger.e(e)
                        }

                        override fun onSuccess(type: ApiEndpoint, data: BaseBean, dataList: List<BaseBean>, result: String) {
                            UiUtils.hideLoading()
                            // This finishes whichever activity is current when the response
                            // arrives, which may differ from the one that started the submission.
                            UiUtils.getCurrentActivity().finish()
                            showToast("提交成功")
                        }
                    }
            )
        }

    }

    /**
     * When status is VERIFIED, onConfirm runs only from the dialog's "再次认证" action; otherwise it
     * runs immediately.
     */
    private fun confirm(onConfirm: () -> Unit) {
        if (status == ReviewStatus.VERIFIED) {
            DialogModel.showSelectDialog("提示", "您已成功认证个人信息,是否再次认证?", false,
                    "再次认证") {
                onConfirm()
            }
        } else {
            onConfirm()
        }
    }

    fun checkDrivingLicense(user: User, resultBean: HWDriveLicenseBean.ResultBean,
                            deleteImg: () -> Unit, reTakePhoto: () -> Unit, onSuccess: () -> Unit) {
        // A blank contacts field is treated as no ID card captured yet, and it is checked before
        // the number comparison.
        when {
            user.contacts.isBlank() -> {
                deleteImg()
                showToast("请先拍摄身份证照片")
            }
            // The comparison is an exact string match, so "…123x" against "…123X" counts as a
            // mismatch and asks for a retake.
            user.identityCard != resultBean.number -> {
                DialogModel.showSelectDialog("提示", "驾驶证号与身份证号不一致", false, "重拍") {
                    deleteImg()
                    reTakePhoto()
                }
            }
            else -> {
                // The licence type is copied onto user only when both checks pass.
                user.drivinLicenseType = resultBean.classX
                onSuccess()
            }
        }
    }

    /*
    * 查询
    * */
    fun query(onResult: (User) -> Unit) {
        val params = JSONObject().apply {
            put("mobile", PrefUtils.getString(PrefUtils.keyPhoneNum, ""))
        }
        GsonHttp.request(params, DRIVER_INFORMATION_QUERY, callback = object : GsonHttp.GsonCallBack<User> {
            override fun onFailure(type: ApiEndpoint, e: Exception) {
                com.brilarix.common.utils.Logger.e(e)
            }

            override fun onSuccess(type: ApiEndpoint, data: User, dataList: List<User>, result: String) {
                // The fetched User reaches the caller only here; on failure onResult is never
                // called.
                onResult(data)
            }

        })
    }

    fun getAppPhotoCode(strName: String, activity: Activity, onResult: (AppCodeBean) -> Unit) {
        // The request body is an anonymous object whose single property, type, carries strName.
        var param = object {
            val type = strName
        }

        GsonHttp.request(param, QUERYSTARTUPPAGE, GsonHttp.JudgeType.JUDGE_ALL_NO_ANIM, object : GsonHttp.GsonCallBack<AppCodeBean> {
            override fun onSuccess(type: ApiEndpoint, data: AppCodeBean, dataList: List<AppCodeBean>, result: String) {
                Logger.d("@@@hello@@@" + data.toString())
                onResult(data)
            }

            override fun onFailure(type: ApiEndpoint, e: Exception) {
                // Failures are logged at debug level through toString, and onResult is not called.
                com.brilarix.common.utils.Logger.d(e.toString())
            }
        })
    }
}
