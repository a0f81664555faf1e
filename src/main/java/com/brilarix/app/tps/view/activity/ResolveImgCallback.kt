/*
 * Appends resolved bitmaps to the list it was given and refreshes the adapter; new images appear
 * only when that list is the adapter's own data list, which is how FeedbackActivity builds it.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.Bitmap

import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.view.adapter.FeedbackPhotoAdapter

/**
 * 将解析出的图片加入列表并刷新适配器
 */
class ResolveImgCallback( val list: MutableList<Bitmap?>, val adapter: FeedbackPhotoAdapter) : OrderController.OnResolveImgCallBack {
    override fun onResolveImgSuccess(bitmaps: List<Bitmap?>) {
        list.addAll(bitmaps)
        adapter.notifyDataSetChanged()
    }
}
