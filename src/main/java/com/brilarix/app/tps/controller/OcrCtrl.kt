/*
 * Runs the photo-and-OCR flow for documents: getPicAndInfo lazily builds the OcrClient via
 * prepare, opens the camera screen with settings from an OcrImgType, and then passes the saved
 * picture to that type's rec function. Each rec function returns raw text through a (success,
 * text) callback. parseResult then cleans that text and turns it into the caller's BaseBean
 * subtype through Gson. The object keeps state shared by all callers: a client-ready flag, a
 * capture-in-progress guard, the onlyGetPic switch read by the rec lambdas, and the text of the
 * last response.
 */
package com.brilarix.app.tps.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.camera.CameraNativeHelper
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.ocr.OcrClient
import com.brilarix.app.tps.util.withDefaultValue
import com.brilarix.app.tps.util.showToast
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object OcrCtrl {

    /**
     * Only assigned inside initAccessTokenWithAkSk, so prepare must have run before any rec
     * function posts.
     */
    private lateinit var ocrToken: OcrClient
    private var hasGotToken = false
    /**
     * Set when the camera is launched and cleared in its result callback, so a second
     * getPicAndInfo call made in between is dropped.
     */
    private var takingPic = false
    /**
     * Global rather than per call: the vehicle and driving licence lambdas read it when they run
     * and skip the network, returning "{}".
     */
    private var onlyGetPic = false
    /**
     * Overwritten by every request with either the response body or the exception text, so it only
     * holds the latest outcome.
     */
    private var result = ""

    /**
     * onResult runs synchronously on the calling thread once the client exists, whether or not it
     * was just created.
     */
    fun prepare(globalLoading: Boolean = false, onResult: (() -> Unit) = {}) {
        initAccessTokenWithAkSk(globalLoading, onResult)
    }

    private fun initAccessTokenWithAkSk(globalLoading: Boolean, onResult: () -> Unit) {
        // After the first call, the client is reused and no loading indicator is shown.
        if (hasGotToken) {
            onResult()
            return
        }

        if (globalLoading) {
            // 全局loading
            UiUtils.showLoading("加载中...", false)
        }

        ocrToken = OcrClient(AppContextHolder.getAppContext(), "YOUR_ACCOUNT", "YOUR_ACCOUNT", "YOUR_PASSWORD", "cn-north-4")
        hasGotToken = true
        // Runs even when globalLoading is false, so it also hides a loading indicator shown
        // elsewhere.
        UiUtils.hideLoading()
        onResult()
    }

    /**
     * Turns an OCR SDK error code into a Chinese user message, and unlisted codes get a generic
     * retry message.
     */
    private fun processErrorCode(error: OCRError): String {
        return when (error.errorCode) {
            18 -> "并发超限,请重试"
            19 -> "请求总量超限,请上报IT部门"
            282103 -> "请按要求拍摄或选择照片"
            282810 -> "图片识别错误"
            else -> "获取照片信息失败,请重试"
        }
    }

    /**
     * getType reads T from the runtime class's generic interface, so implementations should be
     * anonymous objects or classes that name T concretely.
     */
    interface CallBack<T> {
        fun onFailure(url: String)
        fun success(url: String, data: T)
    }

    fun <T : BaseBean> getPicAndInfo(type: OcrImgType, onlyGetPic: Boolean = false, callBack: CallBack<in T>) {

        // Stored before the takingPic check, so it also changes the mode of a capture that is
        // already running.
        OcrCtrl.onlyGetPic = onlyGetPic

        prepare(true) {

            if (takingPic) return@prepare

            takingPic = true

            val intent = Intent(AppContextHolder.getAppContext(), CameraActivity::class.java)

            // The name depends only on the type, so a new capture of the same type reuses the
            // path, e.g. "<cache>+ID_CARD_FRONT.png".
            val file = FilePathHelper.getCachePath() + "+" + type.name + ".png"
            intent.putExtra("outputFilePath",
                    file)
            intent.putExtra("nativeEnable",
                    type.nativeEnable)
            intent.putExtra("nativeEnableManual",
                    type.nativeManual)
            intent.putExtra("contentType",
                    type.contentType)

            // This callback ignores the request code and the returned Intent and reads the picture
            // only from the fixed file path.
            AppContextHolder.startActivityForResult(intent) {
                _, resultCode, _ ->

                if (Activity.RESULT_OK == resultCode) {
                    UiUtils.showLoading("加载中...", false)
                    // The loading indicator shown just above is hidden here when recognition
                    // reports back, which may be on a network thread.
                    type.rec(file) { success, result ->
                        UiUtils.hideLoading()
                        if (!success) {
                            callBack.onFailure(file)
                        } else if (result == null) {
                            showToast("获取照片信息失败")
                            callBack.onFailure(file)
                        } else {
                            parseResult(type, result, file, callBack)
                        }
                    }
                }

                // Runs right after rec is started, not after it finishes, so a new capture can
                // begin while recognition is still running; cancelled captures also reach this
                // line.
                takingPic = false
                releaseNative()
            }
        }
    }


    private fun releaseNative() {
        CameraNativeHelper.release()
    }

    private fun <T : BaseBean> parseResult(type: OcrImgType, result: String, file: String, callBack: CallBack<in T>) {

        try {

            val gson = Gson()
            // For ID cards, the SDK-style text starts with a label, e.g. "IDCardResult
            // back{,\"name\":..." loses "IDCardResult back"; the other types have an empty prefix,
            // so nothing is removed.
            var resultJson = result.removePrefix(type.resultPrefix)

            if (type == OcrImgType.ID_CARD_BACK) {
                // Continuing the example, "{,\"name\":...}" becomes "{\"name\":...}" so it can be
                // parsed as JSON.
                resultJson = resultJson.replace("{,", "{")
            }

            // Text like "key=," shows a field with no value, which is reported as a photo that
            // does not meet the requirements instead of a parse error.
            if (resultJson.contains("=,")) {
                showToast("请按要求拍摄或选择照片")
                callBack.onFailure(file)
                return
            }

            val je = JsonParser().parse(resultJson)
            // If getType finds no type argument, this deserialization fails and the catch block
            // reports failure.
            val data = gson.fromJson<T>(je.asJsonObject, getType(callBack))

            // Success is always delivered on the UI thread after withDefaultValue has filled in
            // the bean, while the failure paths in this method call back on the current thread.
            UiUtils.runOnUiThread(Runnable {
                data.withDefaultValue()

                callBack.success(file, data)
            })


        } catch (e: Exception) {
            showToast("数据解析异常")
            callBack.onFailure(file)
        }
    }

    /**
     * Returns the first type argument of the first parameterized interface declared directly on
     * the callback's class, or null when there is none.
     */
    private fun getType(callBack: CallBack<*>): Type? {

        return callBack.javaClass.genericInterfaces
                .filterIsInstance<ParameterizedType>()
                .map { it.actualTypeArguments }.firstOrNull()?.get(0)
    }


    /**
     * These two wrappers fix the side so that both fit the rec signature expected by OcrImgType.
     */
    val recIdCardFront: (String, (Boolean, String?) -> Unit) -> Unit =
            { filePath, onResult -> recIDCard("front", filePath, onResult) }

    val recIdCardBack: (String, (Boolean, String?) -> Unit) -> Unit =
            { filePath, onResult -> recIDCard("back", filePath, onResult) }

    private fun recIDCard(side: String, path: String, onResult: (Boolean, String?) -> Unit) {

        val bodyParams = JSONObject()
        bodyParams["side"] = side

        // openImage returns null if the file cannot be read, and that null bitmap is passed to
        // post as is.
        val bm = openImage(path)

        // The OkHttp callback methods run off the main thread, and onResult is called there
        // directly on both the failure path and the 200 path.
        ocrToken.post("/v1.0/ocr/id-card", bm, bodyParams, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                result = e.toString()
                UiUtils.hideLoading()
                onResult(false, null)
            }

            override fun onResponse(call: Call, response: Response) {
                UiUtils.hideLoading()
                if (response.code() == 200) {
                    // On a 200 response the body is read here and passed on unparsed, while
                    // parseResult does the cleanup later.
                    result = response.body()!!.string()
                    Log.e("@@@MainActivity@@@", "result length:${result.length}")
                    onResult(true, result)
                } else {
                    // 子线程中的提示切换到主线程显示
                    UiUtils.runOnUiThread(Runnable {
                        ToastUtils.show("识别错误,请更换图片或稍后重试")
                        onResult(false, null)
                    })
                    // The response is closed only on this path, because on the 200 path string()
                    // has already consumed the body.
                    response.close()
                }
            }
        })
    }

    /**
     * No side parameter is sent here, in contrast with recVehicleLicense1, which asks for the
     * "back" side of the same endpoint.
     */
    val recVehicleLicense: (String, (Boolean, String?) -> Unit) -> Unit =
            { filePath, onResult ->

                if (onlyGetPic) {
                    // With "{}", parseResult builds an empty bean, so the caller gets the file
                    // path and default values only.
                    onResult(true, "{}")
                } else {
                    val bm = openImage(filePath)

                    ocrToken.post("/v1.0/ocr/vehicle-license", bm, null, object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            result = e.toString()
                            UiUtils.hideLoading()
                            onResult(false, null)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            UiUtils.hideLoading()
                            if (response.code() == 200) {
                                result = response.body()!!.string()
                                Log.e("@@@MainActivity@@@", "result:$result")
                                onResult(true, result)
                            } else {
                                UiUtils.runOnUiThread(Runnable {
                                    ToastUtils.show("识别错误,请更换图片或稍后重试")
                                    onResult(false, null)
                                })
                                response.close()
                            }
                        }
                    })
                }
            }


    /**
     * Same flow as recVehicleLicense, but it sends side "back" and also logs the HTTP status.
     */
    val recVehicleLicense1: (String, (Boolean, String?) -> Unit) -> Unit =
            { filePath, onResult ->

                if (onlyGetPic) {
                    onResult(true, "{}")
                } else {
                    val json = JSONObject()
                    json["side"] = "back"


                    val bm = openImage(filePath)

                    ocrToken.post("/v1.0/ocr/vehicle-license", bm, json, object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            result = e.toString()
                            UiUtils.hideLoading()
                            onResult(false, null)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            UiUtils.hideLoading()
                            val code = response.code()
                            Log.e("@@@MainActivity@@@", "code:$code")
                            if (code == 200) {
                                result = response.body()!!.string()
                                Log.e("@@@MainActivity@@@", "result:$result")
                                onResult(true, result)
                            } else {
                                UiUtils.runOnUiThread(Runnable {
                                    ToastUtils.show("识别错误,请更换图片或稍后重试")
                                    onResult(false, null)
                                })
                                response.close()
                            }
                        }
                    })
                }
            }


    /**
     * Posts to the driver-license endpoint and otherwise follows the same onlyGetPic, 200 and
     * error-toast handling as the vehicle licence lambdas.
     */
    val recDrivingLicense: (String, (Boolean, String?) -> Unit) -> Unit =
            { filePath, onResult ->

                if (onlyGetPic) {
                    onResult(true, "{}")
                } else {
                    val bm = openImage(filePath)

                    ocrToken.post("/v1.0/ocr/driver-license", bm, null, object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            result = e.toString()
                            Log.e("@@@MainActivity@@@", "result:$result")
                            UiUtils.hideLoading()
                            onResult(false, null)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            UiUtils.hideLoading()
                            val code = response.code()
                            com.brilarix.common.utils.Logger.d("@@@MainActivity@@@$code")
                            if (code == 200) {
                                result = response.body()!!.string()
                                Log.e("@@@MainActivity@@@", "result:$result")
                                onResult(true, result)
                            } else {
                                UiUtils.runOnUiThread(Runnable {
                                    ToastUtils.show("识别错误,请更换图片或稍后重试")
                                    onResult(false, null)
                                })
                                response.close()
                            }
                        }
                    })
                }
            }


    /**
     * contentType, nativeEnable and nativeManual are sent to the camera screen as extras,
     * resultPrefix is removed by parseResult, and rec does the recognition.
     */
    enum class OcrImgType(val contentType: String, val nativeEnable: Boolean, val nativeManual: Boolean, val resultPrefix: String, val rec: (String, (Boolean, String?) -> Unit) -> Unit) {
        ID_CARD_FRONT("IDCardFront", true, false, "IDCardResult front", recIdCardFront),
        ID_CARD_BACK("IDCardBack", true, false, "IDCardResult back", recIdCardBack),
        VEHICLE_LICENSE0("vehicleLicense", true, false, "", recVehicleLicense),
        VEHICLE_LICENSE1("vehicleLicense1", true, false, "", recVehicleLicense1),
        /**
         * This entry shares the "vehicleLicense" camera contentType with VEHICLE_LICENSE0 but uses
         * a different recogniser.
         */
        DRIVING_LICENSE("vehicleLicense", true, false, "", recDrivingLicense),
        /**
         * The three general entries only capture a photo, because getPic never calls the OCR
         * service.
         */
        OPERATION_LICENSE("general", true, false, "", getPic),
        MAINTENANCE_LICENSE("general", true, false, "", getPic),
        INSURANCE_LICENSE("general", true, false, "", getPic)
    }


    /**
     * Always reports success with "{}", whatever the onlyGetPic setting, so the caller gets an
     * empty, defaulted bean next to the file path.
     */
    val getPic: (String, (Boolean, String?) -> Unit) -> Unit =
            { _, onResult -> onResult(true, "{}") }

    /*
     * *********************************************************************************************
     * Util
     * *********************************************************************************************
     */


    private fun openImage(imageFile: String): Bitmap? {
        // Stays null when reading fails with an IOException, and decodeStream may also give null
        // for data it cannot decode.
        var image: Bitmap? = null
        try {
            val `in` = BufferedInputStream(FileInputStream(imageFile))
            image = BitmapFactory.decodeStream(`in`)
            `in`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }


}
