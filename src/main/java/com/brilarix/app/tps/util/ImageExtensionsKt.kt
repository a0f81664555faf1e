package com.brilarix.app.tps.util

import android.view.View
import android.widget.ImageView

/**
 * 给ImageView切换图片设置可点击单个显示扩展方法
 */
fun ImageView.setImageClickListener(listener: View.OnClickListener?) {
    this.setOnClickListener {
        // With an image loaded, a click opens the viewer instead of the listener; the listener
        // runs only when there is no drawable.
        if (this.drawable != null) {
            com.brilarix.app.tps.controller.showImage(this, listener)
        } else {
            listener?.onClick(it)
        }

    }
}


fun ImageView.setImageListClickListener(position: Int, ImageViewList: MutableList<String>, listener: View.OnClickListener?) {
    this.setOnClickListener {
        // Same rule as the single-image version, opening the list at position.
        if (this.drawable != null) {
            com.brilarix.app.tps.controller.showImages(this, position, ImageViewList)
        } else {
            listener?.onClick(it)
        }

    }
}
