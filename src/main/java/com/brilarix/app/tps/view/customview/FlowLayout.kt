/*
 * Places children left to right and wraps them into rows, using spacing, gravity and a fill option
 * read from FlowLayout attributes. onMeasure measures every child and fixes its own width. It then
 * greedily packs the children into FlowRow objects kept in rows and sums their heights. onLayout
 * only walks those stored rows, so it depends on a prior measure pass. It uses each row's leftover
 * width to right-align, centre or stretch that row's views.
 */
package com.brilarix.app.tps.view.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.R

class FlowLayout(
    context: Context,
    attributeSet: AttributeSet?,
    i: Int
) : ViewGroup(context, attributeSet, i) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        R.style.FlowLayoutDefault
    )

    private val attributes = FlowAttributes(context, attributeSet)

    private val rows = ArrayList<FlowRow>()

    /**
     * Gravity 0 right-aligns each row and 2 centres it. Any other value keeps rows left-aligned.
     */
    private var graviti: Int
        get() = attributes.gravity
        set(value) {
            attributes.gravity = value
        }

    private var isFull: Boolean
        get() = attributes.isFull()
        set(value) {
            attributes.setFull2(value)
        }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(i: Int, i2: Int) {
        var width: Int
        var height: Int
        val widthMode = MeasureSpec.getMode(i)
        val widthSize = MeasureSpec.getSize(i)
        val heightMode = MeasureSpec.getMode(i2)
        val heightSize = MeasureSpec.getSize(i2)
        val count = childCount
        // Children are measured first because all the width and row math below uses their measured
        // sizes.
        measureChildren(i, i2)
        when (widthMode) {
            MeasureSpec.EXACTLY -> width = widthSize
            // Wrap-content width is the single-line width of all children, with spacing between
            // them, plus padding, capped at the available size. The unspecified case below uses
            // the same sum without the cap.
            MeasureSpec.AT_MOST -> {
                var childsWidth = 0
                for (j in 0 until count) {
                    childsWidth += getChildAt(j).measuredWidth + if (j == 0) 0 else attributes.horizontalSpacing.toInt()
                }
                childsWidth += paddingLeft + paddingRight
                width = if (childsWidth > widthSize) widthSize else childsWidth
            }
            else -> {
                width = 0
                for (j in 0 until count) {
                    width += getChildAt(j).measuredWidth + if (j == 0) 0 else attributes.horizontalSpacing.toInt()
                }
                width += paddingLeft + paddingRight
            }
        }
        var currentRow = FlowRow()
        rows.clear()

        for (j in 0..count.dec()) {
            // The test adds one spacing even for a row's first view. With width 300, no padding
            // and spacing 10, children of 100 pass at 110 and 210. The third gives 320 and starts
            // a new row.
            if (currentRow.getUsedWidth().toFloat() + getChildAt(j).measuredWidth + attributes.horizontalSpacing > width) {
                // A child too wide for an empty row still goes in alone and the row is closed at
                // once, so it is never dropped.
                if (currentRow.getViews().size == 0) {
                    currentRow.addView(getChildAt(j))
                    rows.add(currentRow)
                    currentRow = FlowRow()
                } else {
                    rows.add(currentRow)
                    currentRow = FlowRow()
                    currentRow.addView(getChildAt(j))
                }
            } else {
                currentRow.addView(getChildAt(j))
            }
        }
        // Adds the last open row. An empty row left after an oversized child is skipped.
        if (currentRow.getViews().size > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow)
        }
        var childTotalHeight = 0
        // Height is padding plus all row heights, with vertical spacing only between rows.
        childTotalHeight += paddingTop + paddingBottom
        for (j2 in 0 until rows.size) {
            childTotalHeight += if (j2 == 0) 0 else attributes.verticalSpacing.toInt()
            childTotalHeight += rows[j2].getHeight()
        }
        val drawableHeight = heightSize
        when (heightMode) {
            MeasureSpec.EXACTLY -> height = drawableHeight
            MeasureSpec.AT_MOST -> height = if (childTotalHeight > drawableHeight) {
                drawableHeight

            } else {
                childTotalHeight
            }
            else -> height = childTotalHeight
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(z: Boolean, i: Int, i2: Int, i3: Int, i4: Int) {
        val painl: Int
        var tempPainl: Int
        val paint = paddingTop
        painl = paddingLeft

        var top = paint
        for (i5 in rows.indices) {
            var left = painl
            val flowRow = rows[i5]
            // Leftover width of this row. usedWidth already counts both paddings, so a measured
            // width of 300 with 210 used leaves 90.
            var empty = measuredWidth-flowRow.getUsedWidth()
            for (view in flowRow.getViews().indices.asSequence().map { flowRow.getViews()[it] }) {
                if (isFull){
                    // Fill mode widens each view by an equal integer share of the leftover, e.g.
                    // 90 over 2 views adds 45 each, and moves the next view along by the same
                    // amount. Only the bounds grow; the measured size is unchanged.
                    view.layout(left, top, left + view.measuredWidth + (empty/flowRow.getViews().size), top + view.measuredHeight)
                    tempPainl = left + (view.measuredWidth + attributes.horizontalSpacing + (empty/flowRow.getViews().size)).toInt()
                }else{
                    when (graviti) {
                        0 -> { // 右对齐
                            // The shift applies per view while left keeps advancing from the
                            // unshifted position, so spacing between views is preserved.
                            val shiftedLeft = left + empty
                            view.layout(shiftedLeft, top, shiftedLeft + view.measuredWidth, top + view.measuredHeight)
                        }
                        2 -> { // 居中
                            // Centring shifts by half the leftover, which is 45 in the example
                            // above.
                            val shiftedLeft = left + (empty/2)
                            view.layout(shiftedLeft, top, shiftedLeft + view.measuredWidth, top + view.measuredHeight)
                        }
                        else -> view.layout(left, top, left + view.measuredWidth, top + view.measuredHeight)
                    }
                    tempPainl = left + (view.measuredWidth + attributes.horizontalSpacing).toInt()
                }
                left=tempPainl
            }
            top += (flowRow.getHeight() + attributes.verticalSpacing).toInt()
        }
    }

    /**
     * Calculator Boundry for Items In Row
     */
    inner class FlowRow {
        private var height: Int = 0
        private val views: ArrayList<View>
        private var usedWidth: Int = 0

        init {
            this.views = ArrayList()
            // A new row starts with the parent's horizontal padding already counted as used width.
            usedWidth = paddingLeft + paddingRight
        }

        fun getViews(): ArrayList<View> {
            return views
        }

        fun addView(view: View) {
            // Spacing is added before every view except the first. Row height tracks the tallest
            // view.
            usedWidth += if (views.size == 0) 0 else attributes.horizontalSpacing.toInt()
            height = if (height > view.measuredHeight) height else view.measuredHeight
            usedWidth += view.measuredWidth
            views.add(view)
        }

        fun getUsedWidth(): Int {
            return usedWidth
        }

        fun getHeight(): Int {
            return height
        }
    }

    private class FlowAttributes(
        context: Context,
        attributeSet: AttributeSet?
    ) {
        var gravity = 0
        var horizontalSpacing = 0f
            private set
        var verticalSpacing = 0f
            private set
        private var full = false

        init {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout)
            // Values are read by position in the FlowLayout styleable array: 0 gravity, 1
            // horizontal spacing, 2 fill flag and 3 vertical spacing. Each keeps its default when
            // unset.
            gravity = obtainStyledAttributes.getInt(0, gravity)
            horizontalSpacing =
                obtainStyledAttributes.getDimension(1, horizontalSpacing)
            verticalSpacing =
                obtainStyledAttributes.getDimension(3, verticalSpacing)
            full = obtainStyledAttributes.getBoolean(2, full)
            obtainStyledAttributes.recycle()
        }

        fun setFull2(full: Boolean) {
            this.full = full
        }

        fun isFull(): Boolean {
            return full
        }
    }



}
