/*
 * Adds ImageView extensions for loading images. setImg loads a URL directly through ImageEx.getUrl
 * and Glide. setImgFromApi first asks the server for the image record with GsonRequest.post, turns
 * the attachStr of the last returned record into a bitmap with BitmapUtils, and loads that bitmap
 * with Glide.
 */
package com.brilarix.app.tps.model

import android.graphics.Bitmap
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ResImg
import com.brilarix.app.tps.common.constants.UrlConstants
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.lidroid.xutils.exception.HttpException

fun ImageView.setImg(url: String?, options: RequestOptions = ImageEx.glideOptions) {
    // A null URL leaves the view as it was.
    if (url == null) return
    Glide.with(UiUtils.getContext()).load(ImageEx.getUrl(url)).apply(options).into(this)
}

fun ImageView.setImgFromApi(url: String?, options: RequestOptions = ImageEx.glideOptions) {
    // The placeholder is set before the blank check, so the view shows the placeholder while the
    // request runs and the error image for a blank URL.
    setImageDrawable(UiUtils.getDrawable(R.drawable.loading_half))
    if (url.isNullOrBlank()) {
        setImageResource(R.drawable.img_err)
        return
    }
    GsonRequest.post(UrlConstants.ORDER_IMG_URL, JSONObject().apply { put("urlOrderImgList", url) },
            object : GsonRequest.GsonCallBack<ResImg> {

                override fun onSuccess(msgId: String, beans: MutableList<ResImg>) {
                    // Only the last record is used; an empty list or an empty attachStr shows the
                    // error image.
                    if (beans.isNotEmpty() && beans.last().attachStr.orEmpty().isNotEmpty()) {
                        BitmapUtils.loadBitmap(beans.last().attachStr, object : BitmapUtils.BitmapCallback {
                            override fun onResult(bitmap: Bitmap?) {
                                Glide.with(AppContextHolder.getAppContext()).load(bitmap)
                                        .apply(options).into(this@setImgFromApi)
                            }
                        })
                    } else {
                        setImageResource(R.drawable.img_err)
                    }
                }

                // A failure is only logged, so the view keeps the loading placeholder.
                override fun onFailure(msgId: String?, exception: HttpException?, msg: String?) {
                    com.brilarix.common.utils.Logger.e(msg ?: "异常")
                }

            })
}
