/*
 * Adds compact submit buttons to a horizontal strip. Each addButton call inflates item_btn_submit,
 * chooses a square or wrap-width size from the text length, picks one of two SubmitButtonStyle
 * looks by index and appends the view. It returns the inner Button so callers can adjust it.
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
import kotlinx.android.synthetic.main.item_btn_submit.view.btn

class SubmitBtnLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    enum class SubmitButtonStyle(val textColor: ColorStateList, val bg: Int) {
        GRAY_STROKE_WHITE_BG(
            UiUtils.getColorStateList(R.color.tv_blue_selector),
            R.drawable.bg_white_huge_corners
        ),
        BLUE_STROKE_BLUE_BG(
            UiUtils.getColorStateList(R.color.tv_white_selector),
            R.drawable.bg_circle_blue_selector
        )
    }


    private val styles: Array<SubmitButtonStyle> = SubmitButtonStyle.values()


    fun addButton(
        text: String,
        index: Int = 1,
        onClick: ((btn: Button) -> Unit)? = null
    ): Button {
        val view = LayoutInflater.from(AppContextHolder.getAppContext())
            .inflate(R.layout.item_btn_submit, this, false)
        val params =
            if(text.length<=2){
                LayoutParams(
                    UiUtils.getDimenPx(R.dimen.xSize),
                    UiUtils.getDimenPx(R.dimen.xSize)
                )
            }else{
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    UiUtils.getDimenPx(R.dimen.xSize)
                )
            }

        params.bottomMargin = UiUtils.getDimenPx(R.dimen.hSpace)
        params.marginEnd = UiUtils.getDimenPx(R.dimen.hSpace)
        view.layoutParams = params
        if(text.length>2){
            view.setPadding(UiUtils.getDimenPx(R.dimen.hSpace),0,UiUtils.getDimenPx(R.dimen.hSpace),0)
        }

        // Index wraps over the two styles: 0 and 2 give GRAY_STROKE_WHITE_BG, while the default 1
        // and 3 give BLUE_STROKE_BLUE_BG with its circle background.
        view.btn.setBackgroundResource(
            styles[index % styles.size].bg
        )
        view.btn.setTextColor(styles[index % styles.size].textColor)
        view.btn.setTextViewValue(text)

        view.btn.setOnClickListener(
            DebounceClickListener {
                // Clicking does nothing when onClick is null.
                onClick?.invoke(it as Button)
            }
        )
        // Forces horizontal orientation on every call, overriding any orientation set in XML.
        setOrientation(HORIZONTAL)
        addView(view)
        return view.btn
    }


}
