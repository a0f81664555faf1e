package com.brilarix.app.tps.common.utils

import android.graphics.drawable.GradientDrawable

object DrawableUtils {

    /**
     * 生成纯色背景
     * @param solidColor 填充色
     * @param strokeColor 1px边框颜色
     * @param radius 圆角半径(px)
     */
    fun createDrawable(solidColor: Int, strokeColor: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
        setColor(solidColor)
        // The stroke is 1px at any density, so it looks thinner on dense screens.
        setStroke(1, strokeColor)
        cornerRadius = radius.toFloat()
    }
}
