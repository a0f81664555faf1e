/*
 * Makes an ImageView clickable so a shown image opens in a viewer through showImage or showImages.
 * An empty view passes the click to the given listener. Each call replaces any earlier click
 * listener.
 */
@file:JvmName("ImageExtensionsKt")

package com.brilarix.app.tps.util

import android.view.View
import android.widget.ImageView
import com.brilarix.app.tps.controller.showImage
import com.brilarix.app.tps.controller.showImages

/**
 * 给ImageView切换图片设置可点击单个显示扩展方法
 */
fun ImageView.setImageClickListener(listener: View.OnClickListener?) {
    this.setOnClickListener {
        if (this.drawable != null) {
            showImage(listener)
        } else {
            listener?.onClick(it)
        }

    }
}


fun ImageView.setImageListClickListener(position: Int, ImageViewList: List<String>, listener: View.OnClickListener?) {
    this.setOnClickListener {
        if (this.drawable != null) {
            showImages(position, ImageViewList)
        } else {
            listener?.onClick(it)
        }

    }
}
