package com.brilarix.app.tps.view.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.model.EditDetailCtrl

/**
 * Detail panel of label/value items: a vertical list of rows, each row a horizontal line of items
 * sharing its width by weight. An item is a vertical pair of a title (R.id.item_title) and a value
 * (R.id.item_value); newLine starts a new row with it, otherwise it joins the last row.
 */
class FlexibleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface EditCallback {
        fun onEditField(tv: TextView, label: String, editInfo: EditDetailCtrl.EditInfo)
    }

    init {
        orientation = VERTICAL
    }

    /**
     * copyable makes the value selectable for copying; identity numbers pass false.
     */
    @JvmOverloads
    fun addItem(title: String?, value: String?, newLine: Boolean, weight: Float = 1f, copyable: Boolean = true): View {
        val valueView = createValueView(value)
        valueView.setTextIsSelectable(copyable)
        return addToRow(createItem(title, valueView, weight), newLine)
    }

    /**
     * With editable set, a "修改" mark is shown and a tap on the item asks the callback for a new
     * value, giving it the value view to update.
     */
    fun addEditableItem(value: String?, editInfo: EditDetailCtrl.EditInfo, newLine: Boolean, weight: Float,
                        editable: Boolean, callback: EditCallback): View {
        val valueView = createValueView(value).apply { hint = editInfo.hint }
        val item = createItem(editInfo.title, valueView, weight)
        if (editable) {
            item.addView(TextView(context).apply {
                text = "修改"
                setTextColor(Color.parseColor("#2F7BF5"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            })
            item.setOnClickListener { callback.onEditField(valueView, editInfo.title, editInfo) }
        }
        return addToRow(item, newLine)
    }

    private fun createValueView(value: String?) = TextView(context).apply {
        id = R.id.item_value
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        text = value
    }

    private fun createItem(title: String?, valueView: TextView, weight: Float): LinearLayout {
        val padding = dp(8)
        return LinearLayout(context).apply {
            orientation = VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
            addView(TextView(context).apply {
                id = R.id.item_title
                setTextColor(Color.GRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                text = title
            })
            addView(valueView)
        }
    }

    private fun addToRow(item: View, newLine: Boolean): View {
        var row = if (childCount > 0) getChildAt(childCount - 1) as? LinearLayout else null
        if (newLine || row == null) {
            row = LinearLayout(context).apply { orientation = HORIZONTAL }
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        row.addView(item)
        return item
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
