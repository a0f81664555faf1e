/*
 * Holds the state that image screens are opened with: a URL, or a drawable with a click listener,
 * or a list with a start index and first drawable. It also lays out pictures in a two-column grid.
 */
package com.brilarix.app.tps.controller

import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.view.activity.ImageActivity
import com.brilarix.app.tps.view.adapter.ImageAdapter
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration

object ImageCtrl {
    var drawable: Drawable? = null
    var l: View.OnClickListener? = null

    /**
     * 显示图片
     * @param url String
     */
    fun showImage(url: String) {
        // The URL is stored before the screen starts, because the start call passes nothing.
        this.url = url
        UiUtils.startActivity(ImageActivity::class.java)
    }

    var url: String = ""


    fun showPics(rv: RecyclerView, imgPathList: List<String>) {
        rv.apply {
            isNestedScrollingEnabled = false
            layoutManager =
                GridLayoutManager(UiUtils.getCurrentActivity(), 2)
            // Each call adds another decoration, so calling twice on one RecyclerView doubles the
            // spacing.
            addItemDecoration(SpaceItemDecoration(16))
            adapter = ImageAdapter(imgPathList)
        }
    }


    //*****************图片轮播************************

    /**
     * 当前图片
     */
    var initDrawable: Drawable? = null


    val ImageViewList = mutableListOf<String>()
    var currentIndex: Int = 0
}
