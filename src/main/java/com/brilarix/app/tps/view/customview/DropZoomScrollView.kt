/*
 * Gives a ScrollView a pull-to-zoom header. After inflation it takes the first child of the first
 * child of its content as the zoom target. Its own touch listener enlarges that view while the
 * user drags down at the top, then animates it back on release. onInterceptTouchEvent takes drags
 * away from children so that onTouch receives them. The target's starting measured size is
 * captured on first touch and shared by setZoom and animateRelease.
 */
package com.brilarix.app.tps.view.customview

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import kotlin.math.abs

class DropZoomScrollView : ScrollView, View.OnTouchListener {

    private var zooming = false //是否需要放大或回弹
    private var startY = 0f
    private lateinit var dropZoomView: View //被缩放的View
    private var baseWidth = 0
    private var baseHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, i: Int) : super(context, attrs, i)

    override fun onFinishInflate() {
        super.onFinishInflate()
        findZoomTarget()
    }

    /**
     * 查找可以缩放的View
     */
    private fun findZoomTarget() {
        // Turns off platform overscroll so that only the zoom reacts to over-pulling. The touch
        // listener is installed only once a target has been found.
        overScrollMode = OVER_SCROLL_NEVER
        if (getChildAt(0) == null) {
            return
        }
        val vg = getChildAt(0) as ViewGroup
        if (vg.getChildAt(0) == null) { //check valid
            return
        }
        dropZoomView = (vg.getChildAt(0) as ViewGroup).getChildAt(0)
        setOnTouchListener(this)
    }

    private var lastInterceptY = 0f //最后拦截触摸的Y坐标，用来判断滑动距离
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastInterceptY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // A move more than 8 pixels from the down point is claimed by this view, so
                // children cannot consume the drag.
                if (abs(ev.y - lastInterceptY) > 8) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Captured lazily because measured sizes are zero before the first layout. setZoom does
        // nothing until both values are positive.
        if (baseWidth <= 0 || baseHeight <= 0) {
            baseWidth = dropZoomView.measuredWidth//记录初始宽高
            baseHeight = dropZoomView.measuredHeight
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                //恢复原状
                zooming = false
                animateRelease()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!zooming) {
                    // Zooming can only begin while scrolled to the very top. The Y at which it
                    // begins becomes the anchor.
                    if (scrollY != 0) { //非顶部，直接跳出

                        return false
                    }
                    startY = event.y
                }
                //缩放比列，系数
                val scale = (event.y - startY) * 0.3f
                if (scale < 0) return false
                zooming = true
                setZoom(scale+1)
                // Returning true consumes the move so the content does not scroll. Dragging above
                // the anchor returns false and scrolls normally.
                return true
            }
        }
        return false
    }

    /**
     * 回弹动画
     */
    private fun animateRelease() {
        // Shrinks the extra width still applied back to zero over abs(px)*0.4 ms, e.g. 31 px takes
        // 12 ms.
        val px = (dropZoomView.measuredWidth - baseWidth).toFloat()
        ObjectAnimator.ofFloat(0f, 1f)
            .setDuration((abs(px) * 0.4).toLong())
            .apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    setZoom(px - px * value)
                }
            }
            .start()
    }

    /**
     * 设置缩放
     */
    private fun setZoom(value: Float) {
        if (baseHeight <= 0||baseWidth<=0) return

        dropZoomView.layoutParams.apply {
            this.width = (baseWidth + value).toInt()
            // Height scales by the same ratio as width to keep the aspect. Reassigning
            // layoutParams requests a new layout.
            this.height = (baseHeight * ((baseWidth + value) / baseWidth)).toInt()
        }.also {
            dropZoomView.layoutParams = it
        }
    }
}
