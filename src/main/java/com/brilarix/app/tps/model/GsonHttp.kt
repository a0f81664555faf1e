/*
 * Sends JSON or multipart POST requests carrying stored session headers through OkHttp, then turns
 * the server's reply into typed beans for a caller's callback. request and postMultipart each
 * build a Request and a client, then hand the Call to sendRequest. sendRequest checks
 * connectivity, enqueues the call and posts results to the GsonCallBack on the UI thread. Replies
 * are screened for HTTP status, emptiness and JSON shape, then by judgeRes on the ResJudge status,
 * and only then is responseEntity parsed. The bean class to build is read by reflection from the
 * callback's own generic interface, and JudgeType sets the loading overlay, the status check and
 * whether parsing happens.
 */
package com.brilarix.app.tps.model

import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.bean.ResJudge
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.AppVersionHelper
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.GsonHttp.JudgeType.JUDGE_ALL
import com.brilarix.app.tps.util.withDefaultValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.activity.LoginActivity
import com.brilarix.app.tps.view.fragment.MainTabFragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * **描述:** 网络访问框架
 */
object GsonHttp {
    /**
     * Used as the content type of every uploaded file part, whatever the file's real format.
     */
    private val MEDIA_TYPE_PNG = MediaType.parse("image/png")

    /**
     * 基础访问
     *
     * @param param 参数集合
     * @param type 接口类型
     * @param judgeType 判断类型
     */
    fun <T : BaseBean> request(param: Any, type: ApiEndpoint, judgeType: JudgeType = JUDGE_ALL, callback: GsonCallBack<T>) {
        // When shown here, the overlay is hidden again in the finally blocks of sendRequest's
        // OkHttp callbacks, or directly when there is no network.
        if (judgeType.showLoadAnim) {
            UiUtils.showLoading("加载中...", false)
        }

        val json = MediaType.parse("application/json; charset=utf-8")

        // Every endpoint posts to the same restService URL and is told apart only by the "type"
        // field, with the caller's param nested under "requestEntity".
        val jsonObj = JSONObject()
        jsonObj["type"] = type.name
        // param must serialize to a JSON object; a list or primitive fails this cast with
        // ClassCastException, thrown to the caller before any callback runs.
        jsonObj["requestEntity"] = JSONObject.toJSON(param) as JSONObject
        val body = RequestBody.create(json, jsonObj.toString())
        com.brilarix.common.utils.Logger.d("DnsModel.baseUrl:" + DnsModel.baseUrl)
        // Session values come from preferences and default to empty strings; only the car number
        // is URL-encoded before it goes into a header.
        val request: Request = Request.Builder()
                .header("tokenid", PrefUtils.getString("keyToken", ""))
                .header("telephoneNumber", PrefUtils.getString("keyPhoneNum", ""))
                .header("driver_id", URLEncoder.encode(PrefUtils.getString("keyCarNum", "")))
                .header("tpsType", "0")
                .url(DnsModel.baseUrl + "restService")
                .post(body)
                .build()
        // A new client is built per call; an endpoint's timeOut, in seconds, overrides only the
        // connect timeout, otherwise OkHttp defaults apply.
        val client = type.timeOut?.let {
            OkHttpClient.Builder()
                .connectTimeout(it, TimeUnit.SECONDS)
                .build()
        } ?: OkHttpClient()
        val call = client.newCall(request)
        sendRequest(type, call, callback, judgeType)
    }

    fun <T : BaseBean> postMultipart(files: Map<String, List<String?>?>, param: Any, type: ApiEndpoint, judgeType: JudgeType = JUDGE_ALL, callback: GsonCallBack<T>) {
        if (judgeType.showLoadAnim) {
            UiUtils.showLoading("", false)
        }

        val jsonObject = JSONObject.toJSON(param) as JSONObject

        val params = jsonObject.toMap()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each key may carry several paths; null lists, null paths and paths with no existing file
        // are skipped silently, so the request can go out without any file.
        files.forEach { (key, fileList) ->
            (fileList ?: return@forEach).forEach {
                if (it != null) {
                    val file = File(it)
                    if (file.exists())
                        builder.addFormDataPart(key, it, RequestBody.create(MEDIA_TYPE_PNG, file)) // 遍历添加文件
                }
            }
        }
        // Every field becomes a plain text part via toString, so nested objects go as their
        // toString text and null values become "null".
        params.keys.forEach {
            builder.addFormDataPart(it, params[it].toString())
        }
        // Unlike request, this posts to the endpoint's own url rather than restService.
        val request: Request = Request.Builder()
            .header("tokenid", PrefUtils.getString("keyToken", ""))
            .header("telephoneNumber", PrefUtils.getString("keyPhoneNum", ""))
            .header("driver_id", URLEncoder.encode(PrefUtils.getString("keyCarNum", "")))
            .header("tpsType", "0")
            .url(DnsModel.baseUrl + type.url)
            .post(builder.build())
            .build()
        com.brilarix.common.utils.Logger.d("@@@url" + DnsModel.baseUrl + type.url)
        // Both connect and read timeouts use the endpoint's timeOut, or 20 seconds when it has
        // none.
        val client = OkHttpClient.Builder()
            .connectTimeout(type.timeOut ?: 20, TimeUnit.SECONDS)
            .readTimeout(type.timeOut ?: 20, TimeUnit.SECONDS)
            .build()
        val call = client.newCall(request)
        sendRequest(type, call, callback, judgeType)
    }

    /**
     * 异步请求发送
     *
     * @param type 请求类型
     * @param call 执行类
     * @param callBack 业务回调
     */
    private fun <T : BaseBean> sendRequest(type: ApiEndpoint, call: Call, callBack: GsonCallBack<T>,
                                           judgeType: JudgeType) {
        // Without a network the call is never executed; the overlay is hidden and the failure
        // callback runs on the UI thread.
        if (!AppVersionHelper.isNetworkAvailable()) {
            // 检测网络
            UiUtils.runOnUiThread {
                UiUtils.hideLoading()
                ToastUtils.show("请检查网络")
                callBack.onFailure(type, Exception("当前网络不可用"))
            }
        } else {
            call.enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    try {
                        // The when always throws, so every failure reaches the catch below;
                        // connect and timeout errors are first toasted and replaced by exceptions
                        // with readable messages.
                        ex@ run {
                            when (e) {
                                is ConnectException -> {
                                    ToastUtils.showLong("连接服务器失败")
                                    throw ConnectException("连接服务器失败")
                                }
                                is SocketTimeoutException -> {
                                    ToastUtils.showLong("连接服务器超时")
                                    throw SocketTimeoutException("连接服务器超时")
                                }
                                else -> throw e ?: Exception("网络请求异常")
                            }
                        }
                    } catch (e: Exception) {
                        // 失败回调
                        UiUtils.runOnUiThread {
                            callBack.onFailure(type, e)
                        }
                    } finally {
                        // Runs on OkHttp's thread, so the overlay can close before the posted
                        // failure callback runs.
                        if (judgeType.showLoadAnim) UiUtils.hideLoading()
                    }
                }

                override fun onResponse(call: Call?, response: Response?) {
                    try {
                        try {
                            // The body is never read here; the callback gets an empty BaseBean and
                            // the Response's description as result.
                            if (judgeType.notProcess) {
                                UiUtils.runOnUiThread {
                                    callBack.onSuccess(type, BaseBean() as T, emptyList(), response?.toString() ?: "")
                                }
                                return
                            }

                            if (response == null) throw NullResponseException("获取数据失败")

                            // 请求服务器失败处理
                            if (!response.isSuccessful) {
                                // A 404 and any other non-2xx code are raised as different
                                // exceptions, and the inner catch toasts their messages.
                                if (response.code() == 404) {
                                    throw ServerClosedException("服务器已关闭")
                                }
                                com.brilarix.common.utils.Logger.e(response)
                                throw ErrorResponseException("获取数据失败")
                            }

                            // The body can be read only once; if it is absent, the `!!` throws and
                            // the inner catch reports it.
                            val result = response.body()!!.string()
                            // 如果结果为空，请求服务器异常处理
                            if (result.isBlank()) {
                                throw EmptyResponseException("服务器异常")
                            }
                            // 如果返回非Json信息，请求服务器异常处理
                            if (!result.startsWith("{")) {
                                throw NotJsonResponseException("服务器异常")
                            }
                            // 正常处理数据
                            val gson = Gson()

                            // Only the status fields are read at this point; a true result from
                            // judgeRes means the reply was handled there, so no callback fires.
                            val resJudge = gson.fromJson(result, ResJudge::class.java)

                            if (judgeRes(judgeType, resJudge, result)) return

                            val parse = JsonParser().parse(result)
                            val jsonElement = parse.asJsonObject.get("responseEntity")
                            // For a missing, null or primitive responseEntity, the callback gets a
                            // fresh T from its no-arg constructor and an empty list.
                            if (jsonElement == null || jsonElement.isJsonNull || jsonElement.isJsonPrimitive) {
                                com.brilarix.common.utils.Logger.e("${type.name}-->$result")
                                UiUtils.runOnUiThread {
                                    callBack.onSuccess(type, getInstance(callBack)!!, emptyList(), result)
                                }
                            } else if (jsonElement.isJsonArray) {
                                // Each element is parsed as T and gets withDefaultValue; data is
                                // then a fresh, unfilled T, and the parsed beans travel only in
                                // the list.
                                val dataList = ArrayList<T>()
                                jsonElement.asJsonArray.forEach {
                                    dataList.add(gson.fromJson(it, getType(callBack)))
                                }
                                UiUtils.runOnUiThread {
                                    getInstance<T>(callBack)!!.apply {
                                        dataList.forEach { it.withDefaultValue() }
                                    }.let { callBack.onSuccess(type, it, dataList, result) }
                                }
                            } else {
                                // A single object is parsed as T and filled with defaults on the
                                // UI thread just before the callback.
                                val data = gson.fromJson<T>(jsonElement.asJsonObject, getType(callBack))
                                UiUtils.runOnUiThread {
                                    data.apply { this.withDefaultValue() }.let { callBack.onSuccess(type, it, emptyList(), result) }
                                }
                            }
                        } catch (e: Exception) {
                            // 处理异常回调
                            UiUtils.runOnUiThread {
                                // Messages containing "Exception" are replaced by a generic text,
                                // so only this class's readable messages reach the user unchanged.
                                if (e.message == null) showToast("获取数据失败")
                                e.message?.let {
                                    showToast(if (it.contains("Exception")) "获取数据失败" else it)
                                }
                                callBack.onFailure(type, e)
                            }
                        }
                    } finally {
                        // This also runs after the NOT_PROCESS early return, usually before the
                        // posted callback executes.
                        if (judgeType.showLoadAnim) UiUtils.hideLoading()
                    }
                }
            })
        }
    }

    /**
     * Status "1" passes; "2" and any other non-blank value throw OtherException with errMsg; "3"
     * ends the session; "4" shows a dialog. Blank errMsg always becomes ServerException. The
     * exceptions propagate to onResponse's catch.
     */
    private fun judgeRes(type: JudgeType = JUDGE_ALL, judge: ResJudge, result: String): Boolean {
        if (!type.judge) return false
        if (judge.status.isNullOrBlank()) {
            throw ServerException("服务器异常")
        }
        when (judge.status) {
            "1" -> return false
            "2" -> {
                if (judge.errMsg.isNullOrBlank()) {
                    throw ServerException("服务器异常")
                }
                throw OtherException(judge.errMsg)
            }
            "3" -> {
                // The token marker is checked before errMsg, so a forced logout is handled even
                // when errMsg is blank.
                if (isEdgeOut(result)) return true
                // 将请求返回的错误信息显示到界面上，并关闭所有页面
                if (judge.errMsg.isNullOrBlank()) {
                    throw ServerException("服务器异常")
                }
                // Outside the login screen the app exits and errMsg is toasted; either way true
                // stops further handling.
                if (AppContextHolder.getCurrentActivity() !is LoginActivity) {
                    AppContextHolder.exitApp()
                    ToastUtils.showLong(judge.errMsg + "")
                }
                return true
            }
            "4" -> {
                if (judge.errMsg.isNullOrBlank()) {
                    throw ServerException("服务器异常")
                }
                // The dialog is posted with a 100 ms delay, cannot be dismissed by cancelling, and
                // its confirm action does nothing.
                UiUtils.postDelayed({
                    DialogModel.showSelectDialog(
                        title = "提示",
                        content = judge.errMsg ?: "出错了...",
                        cancelable = false,
                        confirmText = "知道了"
                    ) {
                    }
                }, 100)
                return true
            }
        }
        if (judge.errMsg.isNullOrBlank()) {
            throw ServerException("服务器异常")
        }
        throw OtherException(judge.errMsg)
    }

    /**
     * These exceptions only carry a message; onResponse's catch decides from that message what the
     * toast shows.
     */
    class ErrorResponseException(msg: String) : Exception(msg)

    class ServerClosedException(msg: String) : Exception(msg)

    class NullResponseException(msg: String) : Exception(msg)

    class EmptyResponseException(msg: String) : Exception(msg)

    class NotJsonResponseException(msg: String) : Exception(msg)

    class ServerException(msg: String) : Exception(msg)

    class OtherException(msg: String?) : Exception(msg)

    /**
     * Defaults are status check on, overlay on and parsing on; NOT_PROCESS returns before the
     * status check, so its judge value has no effect.
     */
    enum class JudgeType(val judge: Boolean = true, val showLoadAnim: Boolean = true, val notProcess: Boolean = false) {
        JUDGE_ALL,
        JUDGE_ALL_NO_ANIM(showLoadAnim = false),
        EXCLUDE_ALL(judge = false),
        EXCLUDE_ALL_NO_ANIM(judge = false, showLoadAnim = false),
        NOT_PROCESS(showLoadAnim = false, notProcess = true)
    }

    /**
     * 请求回调
     */
    interface GsonCallBack<in T> {
        /**
         * data is one bean; list is filled only when responseEntity is an array; result is the raw
         * body, or the Response description for NOT_PROCESS.
         */
        fun onSuccess(type: ApiEndpoint, data: T, list: List<T>, result: String)
        fun onFailure(type: ApiEndpoint, exception: Exception)
    }

    // 取回调接口的第一个泛型参数并创建其实例
    private fun <T : BaseBean> getInstance(callBack: GsonCallBack<*>): T? {
        // Only interfaces declared directly by the callback's class are searched; if GsonCallBack
        // is inherited through a superclass, nothing is found.
        val types = callBack.javaClass.genericInterfaces
            .filterIsInstance<ParameterizedType>()
            .map { it.actualTypeArguments }

        types.forEach {
            // Returns on the first match, using its first type argument; if that argument is not a
            // plain class, such as a generic type, the cast throws.
            return (it[0] as Class<T>).newInstance()
        }
        return null
    }

    // 取回调接口的第一个泛型参数类型
    private fun getType(callBack: GsonCallBack<*>): Type? {
        // Same lookup as getInstance, but the Type is returned as is, so Gson can use it to parse
        // into T.
        val types = callBack.javaClass.genericInterfaces
            .filterIsInstance<ParameterizedType>()
            .map { it.actualTypeArguments }

        types.forEach {
            return it[0]
        }
        return null
    }

    private fun isEdgeOut(result: String): Boolean {
        val tokenIdErrorDesc = "MOBILE_TOKENIDISNULL"
        // The marker is searched anywhere in the raw body; on a match, location updates stop,
        // cached tab fragments are cleared and the login screen opens.
        if (result.contains(tokenIdErrorDesc)) {
            ToastUtils.showLong("您的手机号已在其他设备登录,请重新登录")
            LocationModel.getInstance().mLocationClient.stopLocation()
            MainTabFragment.clearFragmentCache()
            UiUtils.startActivity(LoginActivity::class.java)
            return true
        }
        return false
    }
}
