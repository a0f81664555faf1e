package com.brilarix.app.tps.ocr

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.model.DnsModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * 云OCR客户端: 先用 IAM 账号(用户名/账号名/密码/区域)换取 token, 之后把图片(base64)和参数以 JSON POST 到识别接口。
 * 服务地址跟随服务器配置: DnsModel.baseUrl 的主机 + "/ocr"。回调在 OkHttp 线程上执行。
 */
class OcrClient(context: Context, private val userName: String, private val domainName: String,
                private val password: String, private val region: String) {

    private val client = OkHttpClient()

    private var token: String? = null

    private val host: String
        get() = Uri.parse(DnsModel.baseUrl).let { "${it.scheme}://${it.encodedAuthority}/ocr" }

    /**
     * @param uri 识别接口, 如 "/v1.0/ocr/id-card"
     * @param options 接口的其他参数(如 side), 与图片一起提交
     */
    fun post(uri: String, bitmap: Bitmap?, options: JSONObject?, callback: Callback) {
        val body = JSONObject()
        options?.let { body.putAll(it) }
        bitmap?.let { body["image"] = toBase64(it) }
        withToken(callback) {
            client.newCall(Request.Builder()
                    .url(host + uri)
                    .header("X-Auth-Token", it)
                    .post(RequestBody.create(JSON, body.toJSONString()))
                    .build()).enqueue(callback)
        }
    }

    /** token 只取一次; 取不到时把 IAM 的回复原样交给 callback */
    private fun withToken(callback: Callback, onToken: (String) -> Unit) {
        token?.let { return onToken(it) }
        val user = JSONObject().apply {
            put("name", userName)
            put("password", password)
            put("domain", JSONObject().apply { put("name", domainName) })
        }
        val auth = JSONObject().apply {
            put("identity", JSONObject().apply {
                put("methods", listOf("password"))
                put("password", JSONObject().apply { put("user", user) })
            })
            put("scope", JSONObject().apply { put("project", JSONObject().apply { put("name", region) }) })
        }
        val request = Request.Builder()
                .url("$host/v3/auth/tokens")
                .post(RequestBody.create(JSON, JSONObject().apply { put("auth", auth) }.toJSONString()))
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(call, e)

            override fun onResponse(call: Call, response: Response) {
                val subjectToken = response.header("X-Subject-Token")
                if (!response.isSuccessful || subjectToken == null) {
                    callback.onResponse(call, response)
                    return
                }
                response.close()
                token = subjectToken
                onToken(subjectToken)
            }
        })
    }

    private fun toBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    companion object {
        private val JSON = MediaType.parse("application/json;charset=UTF-8")
    }
}
