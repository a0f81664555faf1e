/*
 * Shows and hides a bottom-sheet style popup built from the layout and root view in PickerOptions.
 * The init block inflates the layout into an unattached root, loads slide-in and slide-out
 * animations, finds the content container and wires the back key and, if options allow, outside
 * touches to dismiss. show hides the keyboard, attaches the root to the options' root view and
 * animates the container in. dismiss animates the container out and removes the root only after
 * that animation ends, with two flags tracking the attached and dismissing states.
 */
package com.brilarix.app.tps.view.customview.picker

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.brilarix.app.tps.R

open class PickerPopup internal constructor(val pickerOptions: PickerOptions) {


    private val root: ViewGroup

    @SuppressLint("PrivateResource")
    private val exitAnimation: Animation
    @SuppressLint("PrivateResource")
    private val enterAnimation: Animation
    lateinit var container: ViewGroup
    /**
     * True from the start of the exit animation until the deferred removal runs, so repeated
     * dismiss calls during the animation do nothing.
     */
    private var dismissing: Boolean = false
    /**
     * Set before the root is attached and cleared only inside the posted removal, so the popup
     * counts as showing until it is actually gone.
     */
    private var added = false
    fun show() {
        // Calling show again while attached or still being removed is ignored, which avoids adding
        // the same root twice.
        if (isShowing()) return

        hideKeyboard()
        added = true
        addAndAnimateIn(root)
        // Focus lets the root's key listener receive the back key, since init makes the root
        // focusable.
        root.requestFocus()
    }

    fun dismiss() {
        if (dismissing) { return }

        // The listener is replaced on each dismiss, and only the end callback matters because it
        // triggers removal.
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                removeRoot()
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })

        // Only the container animates, so the root stays attached and covers the screen until the
        // animation finishes.
        container.startAnimation(exitAnimation)
        dismissing = true
    }

    private fun isShowing(): Boolean {
        return root.parent != null || added
    }

    private fun hideKeyboard() {
        val inputMethodManager = pickerOptions.activity.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = pickerOptions.activity.window.decorView
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun addAndAnimateIn(view: View) {
        pickerOptions.rootView.addView(view)
        container.startAnimation(enterAnimation)
    }

    private fun removeRoot() {
        // Posting defers removal to a later pass of the main loop instead of removing the view
        // inside the animation callback.
        pickerOptions.rootView.post {
            pickerOptions.rootView.removeView(root)
            added = false
            dismissing = false
        }
    }

    init {
        val inflater = LayoutInflater.from(pickerOptions.activity)

        // attachToRoot is false, so the root gets layout params from rootView but is attached only
        // when show runs.
        root = inflater.inflate(pickerOptions.layoutId, pickerOptions.rootView, false) as ViewGroup
        exitAnimation = AnimationUtils.loadAnimation(pickerOptions.activity, R.anim.abc_slide_out_bottom)
        enterAnimation = AnimationUtils.loadAnimation(pickerOptions.activity, R.anim.abc_slide_in_bottom)
        container = root.findViewById<FrameLayout>(R.id.contentContainer)

        setKeyDismissEnabled(true)
        setOutsideTouchDismissEnabled(pickerOptions.enabled)
    }

    private fun setKeyDismissEnabled(enabled: Boolean) {
        root.isFocusable = enabled
        root.isFocusableInTouchMode = enabled
        if (enabled) {
            root.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the down event dismisses and is consumed; the matching up event falls
                    // through as unhandled.
                    if (event.action == KeyEvent.ACTION_DOWN && isShowing()) {
                        dismiss()
                        return@OnKeyListener true
                    }
                }
                false
            })
        } else {
            root.setOnKeyListener(null)
        }
    }

    private fun setOutsideTouchDismissEnabled(enabled: Boolean): PickerPopup {
        if (enabled) {
            // Any press that reaches the root starts dismissal, but returning false leaves the
            // event unconsumed.
            root.setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    dismiss()
                }
                false
            })
            container.setOnTouchListener(TouchBlocker)
        } else {
            root.setOnTouchListener(null)
        }
        return this
    }

    // Consumes touches on the content so they don't reach the dismissing root.
    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

}
