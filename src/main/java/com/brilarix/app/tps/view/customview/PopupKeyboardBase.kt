/*
 * Slides a keyboard view up from the bottom of the current activity and shrinks the activity's
 * root view so its content stays above the keyboard. Clicking the EditText shows the popup, hiding
 * the system keyboard first if it is up. When the system keyboard appears, the popup is hidden at
 * once with no animation. The root height is cut only after the 250 ms slide-up ends, and it is
 * restored as soon as hide starts. Subclasses supply onKeyboardShow, which runs on every show.
 */
package com.brilarix.app.tps.view.customview

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brilarix.app.tps.common.util.UiUtils

abstract class PopupKeyboardBase(
    private val popupView: View,
    et: EditText
) {
    /**
     * Subclasses set this from the measured keyboard height. onPopupShow reads it to size the root
     * view.
     */
    protected var popupH = 0
    /**
     * Bound to whichever activity is in the foreground at construction; the root view below is its
     * first child, so its layout params are always FrameLayout ones.
     */
    protected val contentView: ViewGroup = UiUtils.getCurrentActivity().findViewById<ViewGroup>(android.R.id.content)
    /**
     * The root view is captured once, at construction.
     */
    private val rootView: View = contentView.getChildAt(0)
    protected val screenH = UiUtils.getScreenSize()[1]
    protected val statusBarHeight = UiUtils.getStatusBarHeight()

    /**
     * The KeyboardHeightProvider listener keeps this up to date. The click handler reads it to
     * decide whether to hide the system keyboard first.
     */
    private var isSysKeyboardShowing = false

    init {
        popupView.post { popupView.visibility = View.GONE }
        et.setOnClickListener {
            // Clicks while the popup is already showing do nothing.
            if (popupView.visibility == View.GONE) {
                et.requestFocus()
                // When the system keyboard is up, it is hidden first, and the popup follows
                // 250 ms later.
                if (isSysKeyboardShowing) {
                    et.post {
                        UiUtils.hideSoftInput(et)
                    }
                    et.postDelayed({
                        show()
                    }, 250)
                } else {
                    et.post {
                        show()
                    }
                }

            }
        }

        val listener = object : KeyboardHeightProvider.OnKeyboardListener {
            override fun onKeyboardChange(isVisible: Boolean, height: Int) {
                if (isVisible) {
                    // If the system keyboard appears while the popup is open, the popup is removed
                    // at once so the two never stack.
                    hideNoAnim()
                }
                isSysKeyboardShowing = isVisible
            }
        }
        KeyboardHeightProvider(UiUtils.getCurrentActivity()).setOnKeyboardListener(listener)
    }

    fun show() {
        if (popupView.visibility == View.GONE) {
            popupView.visibility = View.VISIBLE
            popupView.animate()
                    .translationY(-popupView.height.toFloat())
                    .setDuration(250)
            // The root view is resized only after the slide-up ends, so the layout does not jump
            // during the animation.
            popupView.postDelayed({ onPopupShow() }, 250)
            // onKeyboardShow runs right away, before the animation ends.
            onKeyboardShow()
        }
    }

    /**
     * There is no visibility check here, so hiding an already hidden popup still runs the
     * animation and resets the root layout.
     */
    fun hide() {

        popupView.animate()
                .translationY(0f)
                .setDuration(250)
        popupView.postDelayed({ popupView.visibility = View.GONE }, 250)
        onPopupHide()
    }

    private fun hideNoAnim() {
        popupView.translationY = 0f
        popupView.visibility = View.GONE
        onPopupHide()
    }

    private fun onPopupHide() {
        if (rootView is LinearLayout) {
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        } else if (rootView is FrameLayout) {
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        } else if (rootView is RelativeLayout) {
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        } else {
            throw Exception("当前Activity根布局不是LinearLayout/FrameLayout/RelativeLayout,请在此处添加布局参数!")
        }
    }

    private fun onPopupShow() {
        if (rootView is LinearLayout) {

            // For example, screenH 1920, popupH 600 and statusBarHeight 60 give a root height of
            // 1260.
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, screenH - popupH - statusBarHeight)
        } else if (rootView is FrameLayout) {
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, screenH - popupH - statusBarHeight)
        } else if (rootView is RelativeLayout) {
            rootView.layoutParams =
                    FrameLayout.LayoutParams(MATCH_PARENT, screenH - popupH - statusBarHeight)
        } else {
            // Any other root type throws, both on show and on hide.
            throw Exception("当前Activity根布局不是LinearLayout/FrameLayout/RelativeLayout,请在此处添加布局参数!")
        }
    }

    abstract fun onKeyboardShow()
}
