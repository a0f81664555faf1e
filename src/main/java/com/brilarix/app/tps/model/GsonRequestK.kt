/*
 * Sends form-encoded POST requests and turns the replies into typed BaseRes objects that are
 * handed to a GsonCallBack. request and post copy the fields of a parameter object into form
 * fields, add session headers read from PrefUtils, and pass the call to sendRequest. sendRequest
 * checks the network, queues the call on OkHttp, parses the reply with Gson into the type that
 * getType finds, and runs judgeRes to catch an expired login or a bad retStatus. The JudgeType
 * flags decide whether the loading overlay is shown and hidden, which checks run, and whether the
 * reply is parsed at all.
 */
package com.brilarix.app.tps.model

import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.BaseRes
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.AppVersionHelper
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.withDefaultValue
import com.brilarix.app.tps.view.activity.LoginActivity
import com.brilarix.app.tps.view.fragment.MainTabFragment
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder

object GsonRequestK {

    /**
     * Converts param to JSON with fastjson, then turns each top-level key into a form field, so
     * only the top level of the object becomes form fields.
     */
    fun <T : BaseRes> request(param: Any, url: String, judgeType: JudgeType = JudgeType.JUDGE_ALL,
                              callback: GsonCallBack<in T>) {
        if (judgeType.showLoadAnim) {
            UiUtils.showLoading("加载中...", false)
        }
        // The cast needs param to serialize to a JSON object; a list or a primitive would throw
        // ClassCastException here, before any request is built.
        val map = (JSONObject.toJSON(param) as JSONObject).toMap()
        val formBody = FormBody.Builder()
        // A null value is sent as the text "null", since Kotlin's toString on null returns that
        // string.
        map.keys.forEach { formBody.add(it, map[it].toString()) }
        val request = Request.Builder()
                .addHeader("tokenid", PrefUtils.getString("keyToken", ""))
                .addHeader("telephoneNumber", PrefUtils.getString("keyPhoneNum", ""))
                .addHeader("driver_id", URLEncoder.encode(PrefUtils.getString("keyCarNum", "")))
                .addHeader("tpsType", "0")
                .url(DnsModel.baseUrl + url)
                .post(formBody.build())
                .build()
        val call = OkHttpClient().newCall(request)
        sendRequest(url, call, callback, judgeType)
    }

    /**
     * Builds the same request as request, with the same headers and body.
     */
    fun <T : BaseRes> post(param: Any, url: String, judgeType: JudgeType = JudgeType.JUDGE_ALL,
                           callback: GsonCallBack<in T>) {
        if (judgeType.showLoadAnim) {
            UiUtils.showLoading("加载中...", false)
        }
        val map = (JSONObject.toJSON(param) as JSONObject).toMap()
        val formBody = FormBody.Builder()
        map.keys.forEach { formBody.add(it, map[it].toString()) }
        val request = Request.Builder()
                .addHeader("tokenid", PrefUtils.getString("keyToken", ""))
                .addHeader("telephoneNumber", PrefUtils.getString("keyPhoneNum", ""))
                .addHeader("driver_id", URLEncoder.encode(PrefUtils.getString("keyCarNum", "")))
                .addHeader("tpsType", "0")
                .url(DnsModel.baseUrl + url)
                .post(formBody.build())
                .build()
        val call = OkHttpClient().newCall(request)
        sendRequest(url, call, callback, judgeType)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseRes> sendRequest(url: String, call: Call, callback: GsonCallBack<in T>, type: JudgeType) {
        // When offline, the call is never queued; the overlay is hidden and onFailure runs even if
        // no overlay was shown.
        if (!AppVersionHelper.isNetworkAvailable()) {
            UiUtils.runOnUiThread {
                UiUtils.hideLoading()
                ToastUtils.show("请检查网络")
                callback.onFailure(url, Exception("当前网络不可用"))
            }
            return
        }
        call.enqueue(object : Callback {
            override fun onFailure(c: Call?, e: IOException?) {
                try {
                    // Connection and timeout errors show a toast and are rethrown with a readable
                    // message; any other error, or a null one, is rethrown. The catch turns each
                    // of them into one onFailure call.
                    when (e) {
                        is java.net.ConnectException -> ToastUtils.showLong("连接服务器失败").apply { throw ConnectException("连接服务器失败") }
                        is SocketTimeoutException -> ToastUtils.showLong("连接服务器超时").apply { throw SocketTimeoutException("连接服务器超时") }
                        else -> throw e ?: Exception("网络请求异常")
                    }
                } catch (ex: Exception) {
                    UiUtils.runOnUiThread { callback.onFailure(url, ex) }
                } finally { if (type.showLoadAnim) UiUtils.hideLoading() }
            }

            override fun onResponse(c: Call?, response: Response?) {
                try {
                    // NOT_PROCESS skips status and body checks and always reports success with an
                    // empty BaseRes and the response's toString.
                    if (type.notProcess) UiUtils.runOnUiThread { callback.onSuccess(url, BaseRes() as T, response?.toString() ?: "") }
                    else if (response == null) throw NullResponseException("获取数据失败")
                    else if (!response.isSuccessful) {
                        // Any non-2xx reply fails: 404 with ServerClosedException, every other
                        // code with ErrorResponseException.
                        if (response.code() == 404) throw ServerClosedException("服务器无响应")
                        else throw ErrorResponseException("获取数据失败")
                    } else {
                        val result = response.body()!!.string()
                        if (result.isBlank()) throw EmptyResponseException("服务器异常")
                        else if (!result.startsWith("{")) throw NotJsonResponseException("服务器异常")
                        val res = Gson().fromJson<BaseRes>(result, getType(callback))
                        // Anything judgeRes throws lands in the catch below, so the caller gets
                        // onFailure and never onSuccess.
                        judgeRes(res, type, result)
                        UiUtils.runOnUiThread { callback.onSuccess(url, res as T, result) }
                    }
                } catch (ex: Exception) {
                    UiUtils.runOnUiThread {
                        // Toast rule: a null message, or one containing "Exception" (typical of
                        // library errors), gives a generic toast; any other message, such as an
                        // errMsg from judgeRes, is shown as it is.
                        if (ex.message == null) {
                            showToast("获取数据失败")
                        }
                        ex.message?.apply { if (contains("Exception")) showToast("获取数据失败") else showToast(this) }
                        callback.onFailure(url, ex)
                    }
                }
                finally {
                    if (type.showLoadAnim) UiUtils.hideLoading()
                }
            }
        })
    }

    /**
     * Checks a parsed reply in order: the login-expired text, then the judge flag, then tokenCode,
     * then retStatus. It signals rejection only by throwing.
     */
    fun judgeRes(res: BaseRes, type: JudgeType = JudgeType.JUDGE_ALL, str: String) {
        res.withDefaultValue()
        when {
            // This matches the raw JSON text and runs for every JudgeType. It stops location,
            // opens LoginActivity, clears the cached fragments, and then throws.
            str.contains("未登录或登录已过期")  ->  {
                LocationModel.getInstance().mLocationClient.stopLocation()
                UiUtils.startActivity(LoginActivity::class.java)
                MainTabFragment.clearFragmentCache()
                throw Exception("未登录或登录已过期")
            }
            // Returning here also skips the retStatus check, so for EXCLUDE_ALL the judgeRetStatus
            // value of true is never read.
            !type.judge -> return
            res.tokenCode == "404" -> {
                // With tokenCode "404" outside LoginActivity, the app exits and the method returns
                // with no retStatus check. Inside LoginActivity, the code falls through to the
                // retStatus check.
                if (AppContextHolder.getCurrentActivity() !is LoginActivity) {
                    AppContextHolder.exitApp()
                    ToastUtils.showLong(res.Msg)
                    return
                }
            }
        }
        // retStatus must be exactly "1". For example, with "0" and errMsg "x" it throws
        // Exception("x"), and with a blank errMsg it throws ServerException.
        if (type.judgeRetStatus && res.retStatus.isBlank()) {
            if (res.errMsg.isBlank()) throw ServerException("服务器异常")
            else throw Exception(res.errMsg)
        } else if (type.judgeRetStatus && res.retStatus != "1") {
            if (res.errMsg.isBlank()) throw ServerException("服务器异常")
            else throw Exception(res.errMsg)
        }
    }

    /**
     * 获取GsonCallBack实现类的真实泛型的类型
     */
    fun getType(callback: GsonCallBack<*>): Type? {
        // Reads only the interfaces the callback's own class implements and returns the first type
        // argument of the first parameterized one. For example, object : GsonCallBack<LoginRes>
        // gives LoginRes; a callback that inherits the interface through a superclass gives null.
        val genericInterfaces = callback.javaClass.genericInterfaces
        return genericInterfaces
                .filterIsInstance<ParameterizedType>()
                .map { it.actualTypeArguments }
                .firstOrNull()
                ?.get(0)
    }

    /**
     * judge turns on the judgeRes checks after the login-expired check, judgeRetStatus turns on
     * the retStatus check, showLoadAnim shows and hides the overlay, and notProcess skips all
     * parsing.
     */
    enum class JudgeType(val judge: Boolean = true, val judgeRetStatus: Boolean = true, val showLoadAnim: Boolean = true, val notProcess: Boolean = false) {
        JUDGE_ALL(true, true, true),
        JUDGE_ALL_NO_ANIM(true, true, false),
        EXCLUDE_RET_STATUS(true, false, true),
        EXCLUDE_RET_STATUS_NO_ANIM(true, false, false),
        EXCLUDE_ALL(false, true, true),
        EXCLUDE_ALL_NO_ANIM(false, true, false),
        NOT_PROCESS(true, true, false, true)
    }

    /**
     * sendRequest calls both methods through UiUtils.runOnUiThread.
     */
    interface GsonCallBack<T> {
        fun onSuccess(url: String, t: T, json: String)
        fun onFailure(url: String, exception: Exception)
    }

    /**
     * The messages of these exceptions may be shown as a toast by the catch in onResponse.
     */
    class ErrorResponseException(msg: String) : Exception(msg)
    class ServerClosedException(msg: String) : Exception(msg)
    class NullResponseException(msg: String) : Exception(msg)
    class EmptyResponseException(msg: String) : Exception(msg)
    class NotJsonResponseException(msg: String) : Exception(msg)
    class ServerException(msg: String) : Exception(msg)

}
