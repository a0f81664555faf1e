/*
 * Shows a chooser panel as an overlay view added to the activity's decor view instead of a
 * separate window. The constructor inflates the frame, loads a fade or slide-from-bottom pair of
 * animations, inflates the items layout into contentContainer and passes it to the subclass
 * through bindContent. show() adds the frame sized to the screen and plays the enter animation,
 * while dismiss() plays the exit animation and removes the frame only after it ends. The shown and
 * dismissing flags block repeated calls until the posted removal resets both, so the same instance
 * can be shown again.
 */
package com.brilarix.app.tps.view.customview.chooser

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder

abstract class BaseChooserDialog(val options: ChooserOptions) {
    private var rootView: ViewGroup
    private var exitAnim: Animation
    private var enterAnim: Animation
    lateinit var contentContainer: ViewGroup
    private var shown = false
    private var dismissing = false

    init {
        rootView = LayoutInflater.from(options.activity)
                .inflate(options.pickerLayoutId, options.rootView, false) as ViewGroup
        exitAnim = if (options.alphaAnim)
            AnimationUtils.loadAnimation(options.activity, R.anim.window_alpha_out)
        else
            AnimationUtils.loadAnimation(options.activity, R.anim.window_bottom_out)
        enterAnim = if (options.alphaAnim)
            AnimationUtils.loadAnimation(options.activity, R.anim.window_alpha_in)
        else
            AnimationUtils.loadAnimation(options.activity, R.anim.window_bottom_in)
        // With alphaAnim the panel is centred and sized to its content; otherwise the layout
        // file's own params stay.
        contentContainer =
                (rootView.findViewById<FrameLayout>(R.id.contentContainer)).apply {
                    if (options.alphaAnim) {
                        layoutParams = FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                        )
                    }
                }
        enableKeys(true)
        // fillWindow is always true in ChooserOptions, so a touch outside the panel dismisses it.
        enableTouchOutside(options.fillWindow)
        val inflater = LayoutInflater.from(options.activity)
        val rootItemView = inflater.inflate(
                options.itemsLayoutId,
                contentContainer) as ViewGroup
        bindContent(rootItemView)
    }

    open fun onDismissed() {}
    /**
     * Handed to item bind callbacks so a row can close the chooser.
     */
    val dismissAction = { -> dismiss() }

    /**
     * Called from the base init, before the subclass's own property initializers have run.
     */
    abstract fun bindContent(container: ViewGroup)

    fun show() {
        if (isAttached()) {
            return
        }

        hideKeyboard()
        shown = true
        addWithAnimation(rootView);
        // Focus lets the back-key listener from enableKeys receive key events.
        rootView.requestFocus()
    }

    fun dismiss() {
        if (dismissing) {
            return
        }

        exitAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                removeFromParent()
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        // Removal waits for onAnimationEnd, but onDismissed below runs at once, while the exit
        // animation is still playing.
        contentContainer.startAnimation(exitAnim)
        dismissing = true
        onDismissed()
    }

    private fun hideKeyboard() {
        val imm = options.activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.hideSoftInputFromWindow(options.activity.window.decorView.windowToken, 0)
    }

    private fun addWithAnimation(view: View?) {
        var displayMetricsHeight = 0
        try {
            // If the screen size lookup throws, the root height is used instead. The bottom margin
            // is root height minus this height, e.g. root 1920 and screen 1794 give 126.
            displayMetricsHeight = AppContextHolder.getScreenSize()[1]
        } catch (e: Exception) {
            displayMetricsHeight = options.rootView.height
        }

        val layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                displayMetricsHeight
        )
        layoutParams.bottomMargin = options.rootView.height - displayMetricsHeight
        view?.layoutParams = layoutParams

        options.rootView.addView(view)
        contentContainer.startAnimation(enterAnim)
    }

    /**
     * The flag covers the gap between show() and actual attachment, so a second show() is ignored.
     */
    private fun isAttached(): Boolean = rootView.parent != null || shown

    private fun removeFromParent() {
        // Posted so the view is removed after the animation callback returns; clearing both flags
        // allows a later show().
        options.rootView.post {
            options.rootView.removeView(rootView)
            shown = false
            dismissing = false
        }
    }

    private fun enableKeys(enable: Boolean) {
        rootView.isFocusable = enable
        rootView.isFocusableInTouchMode = enable
        if (enable) {
            rootView.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the back key's ACTION_DOWN is consumed, so its ACTION_UP and all other
                    // keys pass on.
                    if (event.action == KeyEvent.ACTION_DOWN && isAttached()) {
                        dismiss()
                        return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }
        } else {
            rootView.setOnKeyListener(null)
        }
    }

    private fun enableTouchOutside(enable: Boolean): BaseChooserDialog {
        if (enable) {
            rootView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    dismiss()
                }
                // Any press reaching the frame dismisses, and returning false leaves the event to
                // the frame's own handling.
                return@setOnTouchListener false
            }
            // Touches on the panel are consumed here, so they never reach the dismissing frame
            // listener.
            contentContainer.setOnTouchListener(NoOpTouchListener)
        } else {
            rootView.setOnTouchListener(null)
        }
        return this
    }
}
