package com.brilarix.app.tps.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

/**
 * Single-choice group of radio buttons laid out left to right and wrapped into as many lines as
 * needed. The values come from android:entries or setChildValues; a change reports the button
 * unchecked first, then the one checked.
 */
class MultiLineRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewGroup(context, attrs) {

    interface OnCheckChangedListener {
        fun onCheckChanged(group: MultiLineRadioGroup, position: Int, checked: Boolean)
    }

    private val buttons = ArrayList<RadioButton>()
    private var listener: OnCheckChangedListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        val entries = a.getTextArray(0)
        a.recycle()
        if (entries != null) setChildValues(*entries.map { it.toString() }.toTypedArray())
    }

    fun setOnCheckChangedListener(listener: OnCheckChangedListener) {
        this.listener = listener
    }

    fun setChildValues(vararg values: String) {
        removeAllViews()
        buttons.clear()
        values.forEachIndexed { index, value ->
            val button = RadioButton(context).apply {
                text = value
                isEnabled = this@MultiLineRadioGroup.isEnabled
                setOnCheckedChangeListener { _, isChecked -> if (isChecked) onChecked(index) }
            }
            buttons += button
            addView(button)
        }
    }

    fun checkAt(position: Int) {
        if (position in buttons.indices) buttons[position].isChecked = true
    }

    fun getCheckedValues(): List<String> = buttons.filter { it.isChecked }.map { it.text.toString() }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        buttons.forEach { it.isEnabled = enabled }
    }

    private fun onChecked(position: Int) {
        buttons.forEachIndexed { i, button ->
            if (i != position && button.isChecked) {
                button.isChecked = false
                listener?.onCheckChanged(this, i, false)
            }
        }
        listener?.onCheckChanged(this, position, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var usedWidth = 0
        forEachVisibleChild { child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            x += child.measuredWidth
            usedWidth = maxOf(usedWidth, x)
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        setMeasuredDimension(resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        forEachVisibleChild { child ->
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                y += lineHeight
                x = paddingLeft
                lineHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }

    private inline fun forEachVisibleChild(action: (View) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) action(child)
        }
    }
}
