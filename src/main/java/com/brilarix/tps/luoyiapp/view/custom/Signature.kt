/*
 * Strokes are drawn into an off-screen bitmap through bitmapCanvas, and onDraw only copies that
 * bitmap to the screen. path holds just the current stroke: it is reset on each touch down and
 * after each up, so finished strokes live only in the bitmap. On a resize the bitmap is replaced
 * and its old content copied to the top-left corner.
 */
package com.brilarix.tps.luoyiapp.view.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Signature pad: finger strokes are drawn into a bitmap the size of the view. isTouched tells
 * whether anything was drawn since the last clear(). playAnimation fades the pad in as it opens,
 * playAnimationAgain fades it out again.
 */
class Signature @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The private setter means only touches and clear change it.
     */
    var isTouched = false
        private set

    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // 4 dp, scaled by the screen density.
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun clear() {
        // Erasing keeps the bitmap for reuse; before the first layout there is no bitmap and
        // nothing to erase.
        bitmap?.eraseColor(Color.TRANSPARENT)
        path.reset()
        isTouched = false
        invalidate()
    }

    fun playAnimation() {
        // Without fillAfter, the view returns to full opacity once either fade ends.
        startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
    }

    fun playAnimationAgain() {
        startAnimation(AlphaAnimation(1f, 0f).apply { duration = 300 })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero or negative size would make createBitmap throw, so the old bitmap is kept.
        if (w <= 0 || h <= 0) return
        val old = bitmap
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The old drawing is copied onto the new bitmap; when the view shrinks, the part outside
        // is cropped.
        bitmapCanvas = Canvas(newBitmap).apply { if (old != null) drawBitmap(old, 0f, 0f, null) }
        bitmap = newBitmap
        // Recycled only after its pixels were copied.
        old?.recycle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                path.reset()
                path.moveTo(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                // The previous point is the control point and the midpoint the end, which smooths
                // the line: last (10,10) and now (20,30) curve to (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                isTouched = true
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                isTouched = true
            }
            else -> return true
        }
        lastX = x
        lastY = y
        // The whole current stroke is drawn again on every event; redrawing the same opaque path
        // over itself leaves the pixels unchanged.
        bitmapCanvas?.drawPath(path, paint)
        // Reset only after the final draw, so the next stroke starts empty.
        if (event.action == MotionEvent.ACTION_UP) path.reset()
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }
}
