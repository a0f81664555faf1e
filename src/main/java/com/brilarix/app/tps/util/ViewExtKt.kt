/*
 * View helpers for form validation, enabling, and animated show/hide. The two search functions
 * walk a view tree depth-first in child order and stop at the first visible blank field. They flag
 * that field through shakeView, which scrolls it into view and then plays the shake animation, or
 * through focusIfEmpty, which also focuses the field and opens the soft keyboard. The enable
 * helpers change only descendants, never the receiver itself.
 */
package com.brilarix.app.tps.util

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.EditTextModel

/**
 * 控件抖动
 */
fun View.shakeView() {
    val animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.shake)
    scrollIntoView()
    startAnimation(animation)
}

/**
 * 在适当时候滚动到对应控件
 */
fun View.scrollIntoView() {
    requestRectangleOnScreen(Rect(left, top, right, bottom))
}

/**
 * A non-ViewGroup receiver is a no-op, and the receiver's own isEnabled is left unchanged.
 */
fun View.disableRecursively() {
    if (this is ViewGroup) {
        for (child in (0 until childCount).map { this.getChildAt(it) }) {
            child.isEnabled = false

            if (child is ViewGroup) {
                child.disableRecursively()
            }
        }
    }
}

/**
 * This is the same walk as disableRecursively but with a chosen state, so it can also re-enable a
 * tree.
 */
fun View.setEnabledRecursively(enabled: Boolean = true) {
    if (this is ViewGroup) {
        for (child in (0 until childCount).map { this.getChildAt(it) }) {
            child.isEnabled = enabled

            if (child is ViewGroup) {
                child.setEnabledRecursively(enabled)
            }
        }
    }
}

/**
 * 控件为空时抖动
 */
fun TextView.focusIfEmpty(): Boolean {
    // isBlank treats whitespace-only text as empty, so text such as "  " still triggers the shake,
    // focus and keyboard.
    if (text.isBlank()) {
        shakeView()
        requestFocus()
        UiUtils.showSoftInput(this)
        return true
    }

    return false
}

/**
 * 查找第一个可见且内容为空的输入框并提示，找到时返回 true
 */
fun ViewGroup.focusFirstEmptyInput(): Boolean {
    // A true result from a nested group returns immediately, so the first blank field in layout
    // order wins and later siblings are never visited.
    for (child in (0 until childCount).map { this.getChildAt(it) }) {
        when (child) {
            is ViewGroup -> if (child.focusFirstEmptyInput()) {
                return true
            }
            is EditText -> {
                // Visibility is checked only on the field and its direct parent, not on further
                // ancestors.
                if (child.visibility == View.VISIBLE && (child.parent as View).visibility == View.VISIBLE
                    && child.getEditTextValue().isBlank()) {
                    // A field that is not focusable in touch mode is scrolled into view and its
                    // click listener is fired, instead of getting focus and the keyboard.
                    if (child.isFocusableInTouchMode) {
                        child.focusIfEmpty()
                    } else {
                        child.requestRectangleOnScreen(Rect(child.left, child.top, child.right, child.bottom))
                        child.callOnClick()
                    }
                    return true
                }
            }
        }
    }

    return false
}

/**
 * 同 [focusFirstEmptyInput]，另外检查可见且内容为空的 TextView
 */
fun ViewGroup.focusFirstInvalidField(): Boolean {
    // A CheckBox ends only this level's loop with false; an enclosing call continues with its next
    // sibling.
    for (child in (0 until childCount).map { this.getChildAt(it) }) {
        when (child) {
            is ViewGroup -> if (child.focusFirstInvalidField()) {
                return true
            }
            is EditText -> {
                if (child.visibility == View.VISIBLE && (child.parent as View).visibility == View.VISIBLE
                    && child.getEditTextValue().isBlank()) {
                    if (child.isFocusableInTouchMode) {
                        child.focusIfEmpty()
                    } else {
                        child.requestRectangleOnScreen(Rect(child.left, child.top, child.right, child.bottom))
                        child.callOnClick()
                    }
                    return true
                }
            }
            is CheckBox -> return false // 遇到 CheckBox 时停止查找
            is TextView -> {
                // This branch is reached only for TextViews that are neither EditText nor
                // CheckBox, because those subclasses match the earlier branches.
                if (child.visibility == View.VISIBLE && (child.parent as View).visibility == View.VISIBLE
                    && child.getTextViewValue().isBlank()) {
                    if (child.isClickable) {
                        child.requestRectangleOnScreen(Rect(child.left, child.top, child.right, child.bottom))
                        child.shakeView()
                    } else if ((child.parent as View).isClickable) {
                        // 控件本身不可点击时使用父控件
                        (child.parent as View)
                            .requestRectangleOnScreen(Rect(child.left, child.top, child.right, child.bottom))
                        (child.parent as View).shakeView()
                    } else {
                        // A blank TextView whose parent is not clickable either stops this level's
                        // search with false, skipping its later siblings.
                        return false
                    }
                    return true
                }
            }
        }
    }

    return false
}

/**
 * Only afterTextChanged reaches the callback; the other two callbacks are empty.
 */
fun TextView.addOnTextChanged(onTextChanged: (s: Editable) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            onTextChanged(s)
        }
    })
}

/**
 * Type and message default to null and are passed through as is.
 */
fun EditText.validateEditText(type: EditTextModel.RegexType? = null, errorMessage: String? = null): Boolean {
    return EditTextModel.checkEditText(this, type, errorMessage)
}

fun ViewGroup.showWithSlideAnimation() {
    layoutAnimation = LayoutAnimationController(
        AnimationUtils.loadAnimation(
            AppContextHolder.getAppContext(),
            R.anim.slide_in_top
        )
    )
    // The layout animation runs on the group's children, not on the group itself.
    startLayoutAnimation()
    visibility = View.VISIBLE
}

fun ViewGroup.hideWithSlideAnimation(animate: Boolean = true) {
    layoutAnimation = LayoutAnimationController(
        AnimationUtils.loadAnimation(
            AppContextHolder.getAppContext(),
            R.anim.slide_out_top
        )
    )
    startLayoutAnimation()
    // With animate false the slide-out still starts, but the view is hidden at once.
    if (animate) {
        // GONE 需要等待动画完成
        UiUtils.postDelayed({
            // The delay is a fixed 200 ms and is not read from the animation's duration.
            visibility = View.GONE
        }, 200)
    } else {
        visibility = View.GONE
    }
}
