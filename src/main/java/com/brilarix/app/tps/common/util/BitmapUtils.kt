/*
 * Converts bitmaps to Base64 JPEG text and back, and reads image files. loadBitmap and loadBitmaps
 * decode on a new thread started per call and hand the result to the callback through
 * UiUtils.runOnUiThread, while the other public methods run on the caller's thread.
 */
package com.brilarix.app.tps.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * 图片与Base64字符串、本地文件之间的转换
 */
object BitmapUtils {

    /**
     * Receives null when the string is null, empty or not an image.
     */
    interface BitmapCallback {
        fun onResult(bitmap: Bitmap?)
    }

    /**
     * 图片转Base64(JPEG), 图片为null时返回""
     */
    @JvmStatic
    fun bitmapToBase64(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val bos = ByteArrayOutputStream()
        // JPEG has no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Base64转图片, 不是图片数据时返回null
     */
    private fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes hold no decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 读取本地图片文件
     */
    @JvmStatic
    fun decodeBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /**
     * 在后台线程解析Base64图片, 在主线程回调
     */
    @JvmStatic
    fun loadBitmap(base64: String?, callback: BitmapCallback) {
        Thread {
            val bitmap = base64ToBitmap(base64)
            UiUtils.runOnUiThread(Runnable { callback.onResult(bitmap) })
        }.start()
    }

    /**
     * 在后台线程解析多张Base64图片, 在主线程回调; 与传入位置一一对应, 没有或解析失败的位置为null
     */
    @JvmStatic
    fun loadBitmaps(list: List<String?>, callback: (List<Bitmap?>) -> Unit) {
        Thread {
            // map keeps positions: [a, null] gives [bitmap of a, null].
            val bitmaps = list.map { base64ToBitmap(it) }
            UiUtils.runOnUiThread(Runnable { callback(bitmaps) })
        }.start()
    }
}
