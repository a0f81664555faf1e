/*
 * Keeps the wheel's turn as one pixel offset, totalScrollY, and derives the shown position from
 * it: initPosition plus the offset in items, rounded to the nearest one. Touch moves change the
 * offset directly, clamped to topLimit and bottomLimit. On a release the gesture detector did not
 * handle, setScrollState hands the distance to the nearest item to a timer task. Only one
 * TimerTask is tracked at a time: schedule, a new touch and setCurrentItem each cancel the running
 * one. onDraw reads the same offset to lay out the rows around the center.
 */
package com.brilarix.app.tps.view.customview.picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.floor

/**
 * One wheel of the time picker. Item texts come from getItem for any position, counted from the
 * position given to setCurrentItem; totalScrollY is how far the wheel has turned, in pixels. A
 * drag moves it directly; a fling runs FlingTask and, once slow, InertiaScrollTask settles it on
 * the nearest item, after which the selected item is reported. The day wheel cannot turn before
 * today (topLimit). The timer tasks reach the UI thread through this view's WheelHandler.
 */
class WheelTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class ScrollState { DRAG, FLING }

    enum class WheelType { DAY, HOUR, MINUTE }

    /**
     * The setter redraws at once, so a new label function shows without waiting for a scroll.
     */
    var getItem: (Int) -> String = { it.toString() }
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Volatile because the scheduled TimerTasks run on the Timer's own background thread, not the
     * UI thread.
     */
    @Volatile
    var totalScrollY = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val linePaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = 2f
    }

    /**
     * Fixed at construction: with scaledDensity 2 the text is 32 px and an item 70 px (70.4
     * truncated).
     */
    val itemHeight = (paint.textSize * 2.2f).toInt()

    /**
     * For DAY this is the offset at which position becomes 0: initPosition 3, itemHeight 70 gives
     * -210, and 3 + round(-210/70) = 0; other types get null, so no clamp.
     */
    val topLimit: Int?
        get() = if (type == WheelType.DAY) -initPosition * itemHeight else null

    var bottomLimit: Int? = null

    val currentItem: PickerItem
        get() = PickerItem(getItem(position), previousPosition, position, type)

    /**
     * Rounds to the nearest item: with itemHeight 70, an offset of 100 gives +1 and 106 gives +2;
     * Math.round(-0.5f) is 0.
     */
    private val position: Int
        get() = initPosition + Math.round(totalScrollY.toFloat() / itemHeight)

    private val visibleItems = 5
    private var type = WheelType.DAY
    private var label = ""
    private var initPosition = 0
    private var previousPosition = 0
    private var onItemSelectedListener: ((PickerItem) -> Unit)? = null
    private var lastTouchY = 0f
    private val wheelHandler = WheelHandler(this)
    private val gestureDetector = GestureDetector(context, FlingListener(this))
    private var timer: Timer? = null
    @Volatile
    private var task: TimerTask? = null

    /**
     * Makes the view's handler this WheelHandler whether or not the view is attached, instead of
     * the window's handler.
     */
    override fun getHandler(): Handler = wheelHandler

    /**
     * Any running task is cancelled first so it cannot move the wheel away from the new item;
     * zeroing the offset makes position equal to the given index.
     */
    fun setCurrentItem(position: Int) {
        finishScroll()
        initPosition = position
        previousPosition = position
        totalScrollY = 0
        invalidate()
    }

    fun setType(type: WheelType) {
        this.type = type
        invalidate()
    }

    fun setLabel(label: String) {
        this.label = label
        invalidate()
    }

    fun setOnItemSelectedListener(listener: ((PickerItem) -> Unit)?) {
        onItemSelectedListener = listener
    }

    fun fling(velocityY: Float) {
        schedule(FlingTask(this, velocityY), 5)
    }

    /**
     * Settles the wheel on the nearest item after a drag or a fling.
     */
    fun setScrollState(state: ScrollState) {
        // The double modulo maps negative offsets into 0 until itemHeight: -100 with itemHeight 70
        // gives -30, then 40.
        var offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight
        // More than half an item past a boundary moves forward to the next one, otherwise back: 40
        // becomes +30, so -100 settles at -70, one item up.
        offset = if (offset > itemHeight / 2) itemHeight - offset else -offset
        schedule(InertiaScrollTask(this, offset), 10)
    }

    fun finishScroll() {
        task?.cancel()
        task = null
    }

    /**
     * The wheel has come to rest: reports the item it stopped on.
     */
    fun stopScroll() {
        // The item is built before previousPosition is updated, so the listener sees both the old
        // and the new position.
        val item = currentItem
        previousPosition = item.currentPosition
        onItemSelectedListener?.invoke(item)
    }

    private fun schedule(newTask: TimerTask, period: Long) {
        finishScroll()
        task = newTask
        (timer ?: Timer(true).also { timer = it }).schedule(newTask, 0, period)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        finishScroll()
        // A cancelled Timer cannot schedule again, so it is dropped and schedule builds a new one
        // after reattaching.
        timer?.cancel()
        timer = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val flung = gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                finishScroll()
                lastTouchY = event.rawY
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // rawY is in screen coordinates; dy is truncated to whole pixels and lastTouchY
                // moves only by those, so a 2.4 px move applies 2 and carries 0.4 to the next
                // event.
                val dy = (lastTouchY - event.rawY).toInt()
                if (dy != 0) {
                    lastTouchY -= dy
                    totalScrollY += dy
                    topLimit?.let { if (totalScrollY < it) totalScrollY = it }
                    bottomLimit?.let { if (totalScrollY > it) totalScrollY = it }
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!flung) setScrollState(ScrollState.DRAG)
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val scrollY = totalScrollY
        // floor rather than truncation keeps offset between 0 and itemHeight for negative scrolls:
        // -100 gives first -2 and offset 40.
        val first = floor(scrollY.toDouble() / itemHeight).toInt()
        val offset = scrollY - first * itemHeight
        val baseline = -(paint.descent() + paint.ascent()) / 2
        // Three rows each side of the center, seven in all, so partly visible rows at the edges
        // are drawn while turning.
        val half = visibleItems / 2 + 1
        // For DAY this comes to 0, so rows with negative positions are skipped; null draws every
        // row.
        val firstAllowed = topLimit?.let { initPosition + it / itemHeight }
        for (i in -half..half) {
            val pos = initPosition + first + i
            if (firstAllowed != null && pos < firstAllowed) continue
            val y = centerY + i * itemHeight - offset
            val selected = abs(y - centerY) < itemHeight / 2f
            paint.color = if (selected) Color.BLACK else Color.GRAY
            val text = getItem(pos)
            canvas.drawText(text, width / 2f, y + baseline, paint)
            if (selected && label.isNotEmpty()) {
                // Text is centered, so the label starts after half the item's width plus a gap of
                // a quarter of the text size.
                val labelX = width / 2f + paint.measureText(text) / 2 + paint.measureText(label) / 2 + paint.textSize / 4
                canvas.drawText(label, labelX, y + baseline, paint)
            }
        }
        canvas.drawLine(0f, centerY - itemHeight / 2f, width.toFloat(), centerY - itemHeight / 2f, linePaint)
        canvas.drawLine(0f, centerY + itemHeight / 2f, width.toFloat(), centerY + itemHeight / 2f, linePaint)
    }
}
