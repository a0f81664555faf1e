package com.brilarix.app.tps.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import com.brilarix.app.tps.view.wheelView.INWheelChangedListenerInterface

/**
 * Vertical wheel picker over a WheelViewAdapter: drag or fling to move, and it always settles on
 * one item, drawn dark in the middle between two lines. Changing listeners hear every change of
 * currentItem, also while scrolling.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface WheelViewAdapter {
        val itemCount: Int
        fun getItem(index: Int): String?
        /** Item to start on, or a negative number for none. */
        fun getCurrentItem(): Int
    }

    var adapter: WheelViewAdapter? = null
        set(value) {
            field = value
            scroller.forceFinished(true)
            scrollingOffset = 0
            val start = value?.getCurrentItem() ?: -1
            changeCurrent(if (start >= 0) start else current.coerceIn(0, maxOf(itemCount - 1, 0)))
            invalidate()
        }

    /** Text size in pixels; the row height follows it. */
    var textSize: Int = (16 * resources.displayMetrics.scaledDensity).toInt()
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var visibleItems = 5
        set(value) {
            field = value
            requestLayout()
        }

    var currentItem: Int
        get() = current
        set(value) = setCurrentItem(value, false)

    private var current = 0
    /** Pixels the items are shifted down from their rest place, at most half a row either way. */
    private var scrollingOffset = 0
    private var lastScrollY = 0
    private var lastTouchY = 0f
    private val changingListeners = ArrayList<INWheelChangedListenerInterface>()
    private val scroller = Scroller(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val linePaint = Paint().apply { color = Color.LTGRAY; strokeWidth = 2f }
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val position = current * itemHeight - scrollingOffset
            lastScrollY = 0
            scroller.fling(0, 0, 0, velocityY.toInt(), 0, 0, position - (itemCount - 1) * itemHeight, position)
            invalidate()
            return true
        }
    })

    private val itemHeight get() = textSize * 2
    private val itemCount get() = adapter?.itemCount ?: 0

    fun setCurrentItem(index: Int, animated: Boolean) {
        if (itemCount == 0) return
        val target = index.coerceIn(0, itemCount - 1)
        scroller.forceFinished(true)
        if (animated) {
            lastScrollY = 0
            scroller.startScroll(0, 0, 0, (current - target) * itemHeight - scrollingOffset, 400)
        } else {
            scrollingOffset = 0
            changeCurrent(target)
        }
        invalidate()
    }

    fun addChangingListener(listener: INWheelChangedListenerInterface) {
        changingListeners += listener
    }

    private fun changeCurrent(index: Int) {
        if (index == current) return
        val old = current
        current = index
        changingListeners.forEach { it.onChanged(this, old, index) }
    }

    /** Moves the items by delta pixels (positive is down), staying within the first and last item. */
    private fun doScroll(delta: Int) {
        if (itemCount == 0) return
        val position = (current * itemHeight - scrollingOffset - delta).coerceIn(0, (itemCount - 1) * itemHeight)
        val index = (position + itemHeight / 2) / itemHeight
        scrollingOffset = index * itemHeight - position
        changeCurrent(index)
        invalidate()
    }

    private fun justify() {
        if (scrollingOffset == 0) return
        lastScrollY = 0
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200)
        invalidate()
    }

    override fun computeScroll() {
        if (!scroller.computeScrollOffset()) return
        val y = scroller.currY
        doScroll(y - lastScrollY)
        lastScrollY = y
        if (scroller.isFinished) justify() else invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || itemCount == 0) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                lastTouchY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val delta = (event.y - lastTouchY).toInt()
                if (delta != 0) {
                    doScroll(delta)
                    lastTouchY += delta
                }
            }
        }
        if (!gestureDetector.onTouchEvent(event) &&
                (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            justify()
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(suggestedMinimumWidth.coerceAtLeast(textSize * 4), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val centerY = height / 2f
        val half = visibleItems / 2
        paint.textSize = textSize.toFloat()
        val baseline = -(paint.descent() + paint.ascent()) / 2
        for (i in current - half - 1..current + half + 1) {
            if (i < 0 || i >= itemCount) continue
            val y = centerY + (i - current) * itemHeight + scrollingOffset
            paint.color = if (Math.abs(y - centerY) < itemHeight / 2f) Color.BLACK else Color.GRAY
            canvas.drawText(adapter.getItem(i) ?: "", width / 2f, y + baseline, paint)
        }
        canvas.drawLine(0f, centerY - itemHeight / 2f, width.toFloat(), centerY - itemHeight / 2f, linePaint)
        canvas.drawLine(0f, centerY + itemHeight / 2f, width.toFloat(), centerY + itemHeight / 2f, linePaint)
    }
}
