/*
 * Builds a strip of styled buttons at runtime. Each addButton call inflates item_btn, sizes it for
 * the container's current orientation, picks one of the two BottomButtonStyle looks by index,
 * routes clicks through DebounceClickListener and appends the view. It returns the inner Button so
 * callers can change it later.
 */
package com.brilarix.app.tps.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.setTextViewValue
import kotlinx.android.synthetic.main.item_btn.view.btn

class BottomBtnLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Pairs a text color list with a background drawable. The color lists are loaded through
     * UiUtils when the enum is first used.
     */
    enum class BottomButtonStyle(val textColor: ColorStateList, val bg: Int) {
        GRAY_STROKE_WHITE_BG(
            UiUtils.getColorStateList(R.color.tv_blue_selector),
            R.drawable.bg_white_huge_corners
        ),
        BLUE_STROKE_BLUE_BG(
            UiUtils.getColorStateList(R.color.tv_white_selector),
            R.drawable.bg_blue_huge_corners_selector
        )
    }


    private val styles: Array<BottomButtonStyle> = BottomButtonStyle.values()


    fun addButton(
        text: String,
        index: Int = 1,
        weight: Float = 1f,
        onClick: ((btn: Button) -> Unit)? = null
    ): Button {
        // The view is inflated against this parent without being attached, so LinearLayout params
        // can be set before the explicit addView below.
        val view = LayoutInflater.from(AppContextHolder.getAppContext())
            .inflate(R.layout.item_btn, this, false)
        // Orientation is read at call time, so set it before adding buttons. Vertical gives
        // full-width rows. Horizontal gives zero width and lets weight share the space, e.g.
        // weights 1 and 2 split it one third and two thirds.
        val params = when (orientation) {
            VERTICAL -> {
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            else -> {
                LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, weight
                )
            }
        }
        params.topMargin = UiUtils.getDimenPx(R.dimen.lSpace)
        params.bottomMargin = UiUtils.getDimenPx(R.dimen.lSpace)
        params.marginStart = UiUtils.getDimenPx(R.dimen.mSpace)
        params.marginEnd = UiUtils.getDimenPx(R.dimen.mSpace)
        view.layoutParams = params
        // Index wraps over the two styles: 0 and 2 give GRAY_STROKE_WHITE_BG, while the default 1
        // and 3 give BLUE_STROKE_BLUE_BG.
        view.btn.setBackgroundResource(
            styles[index % styles.size].bg
        )
        view.btn.setTextColor(styles[index % styles.size].textColor)
        view.btn.setTextViewValue(text)

        view.btn.setOnClickListener(
            DebounceClickListener {
                // A null onClick makes the click do nothing.
                onClick?.invoke(it as Button)
            }
        )
        addView(view)
        return view.btn
    }


}
