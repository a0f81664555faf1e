/*
 * Hosts a KeyboardView inside the current activity's content frame and uses it in place of the
 * system soft keyboard for one EditText. Construction blocks the system keyboard, wires click and
 * focus listeners, and adds the view at the bottom of the content area, hidden. showKeyboard
 * slides it up and, once the slide ends, shrinks the content's first child so it ends at the
 * keyboard's top; hideKeyboard undoes both. Subclasses pick the XML layouts and handle keys.
 */
package com.brilarix.app.tps.keyboard

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.common.util.UiUtils
import java.lang.reflect.Method

/**
 *自定义键盘接口
 */
abstract class CustomKeyboardController(
    val keyboardView: KeyboardView,
    val keyboardType: Int,
    val editText: EditText
) :
    KeyboardActionHandler {

    protected val contentView: ViewGroup = UiUtils.getCurrentActivity().findViewById(android.R.id.content)
    /**
     * This child is captured before the keyboard view is added, so index 0 stays the page content
     * rather than the keyboard.
     */
    private val contentChild: View = contentView.getChildAt(0) //这里非常重要，需要通过child 来设置内容页面的被遮挡区域

    /**
     * 内容区域初始布局底部
     */
    private var contentBottom: Int = contentView.bottom

    //状态栏高度
    private val statusBarHeight = UiUtils.getStatusBarHeight()

    // 键盘布局摆放的Y轴位置
    private var keyboardLocationY = 0

    open fun onKeyboardShown(){

    }

    /**
     * resolveLayoutRes is called from this block, so a subclass override runs before the
     * subclass's own properties are initialised.
     */
    init {
        //去掉原生键盘,获取setShowSoftInputOnFocus方法，设置EditText是否显示键盘还是禁用EditText的软键盘
        try {
            val setShowSoftInputOnFocus: Method = EditText::class.java.getMethod(
                "setShowSoftInputOnFocus",
                Boolean::class.java
            )
            setShowSoftInputOnFocus.isAccessible = true
            // Passing false stops focus from opening the system keyboard. If the reflective call
            // fails, the error is only logged and construction goes on.
            setShowSoftInputOnFocus.invoke(editText, false)
        } catch (e: Exception) {
            Logger.e(e)
        }
        //初始隐藏自定义键盘
        keyboardView.post(Runnable {
            keyboardView.visibility = View.GONE
        })

        //键盘点击聚焦监听
        editText.setOnClickListener {
            // Clicks while the keyboard is already visible do nothing.
            if (keyboardView.getVisibility() == View.GONE) {
                editText.requestFocus()
                UiUtils.hideSoftInput(editText)
                showKeyboard()
            }
        }

        //点击其他位置，出现键盘的联动和隐藏键盘的联动
        editText.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                UiUtils.hideSoftInput(editText)
                showKeyboard()
            } else {
                hideKeyboard()
            }
        }


        //自定义的键盘初始化
        keyboardView.setPreviewEnabled(false)
        keyboardView.setOnKeyboardActionListener(this)
        keyboardView.setKeyboard(Keyboard(UiUtils.getContext(), resolveLayoutRes(keyboardType)))

        // Read before the view is added to contentView; it is read again once the keyboard is shown.
        keyboardLocationY = UiUtils.getViewLocation(keyboardView)[1]

        //添加到framelayout中
        contentView.addView(keyboardView)
        //初始位置在内容区域底部
        keyboardView.y = contentBottom.toFloat()
        // contentView.bottom may still be 0 before the first layout pass. This handler re-reads it
        // when the message queue next goes idle, and returning false removes the handler after one
        // run.
        Looper.myQueue().addIdleHandler {
            contentBottom = contentView.bottom
            keyboardView.y = contentBottom.toFloat()
            false
        }
    }

    abstract fun resolveLayoutRes(keyboardType: Int): Int
    abstract fun updateKeyboardLayout(keyboardType: Int)

    fun showKeyboard() {
        // This is a second fallback for a bottom that is still unknown.
        if (contentBottom == 0) {
            contentBottom =
                contentView.bottom
        }
        keyboardView.y = contentBottom.toFloat()
        if (keyboardView.getVisibility() == View.GONE) {
            keyboardView.visibility = View.VISIBLE
            // Starting from y = contentBottom, the view animates to translationY = contentBottom −
            // height − statusBarHeight; for example, 2000, 600 and 80 give 1320. The content
            // shrink waits for the animation's duration plus 50 ms, which is 300 ms here.
            keyboardView.animate().translationY(
                (contentBottom.toFloat() - keyboardView.height - statusBarHeight)
            ).setDuration(250)
            //动画结束后再调整内容区域高度
            keyboardView.postDelayed({ shrinkContentForKeyboard() }, keyboardView.animate().duration + 50)

            onKeyboardShown()
            // The layout is refreshed on every show, using the type given at construction.
            updateKeyboardLayout(keyboardType)
        }
    }

    fun hideKeyboard() {
        // Resetting translationY makes the next show start from the bottom again.
        keyboardView.translationY = 0f
        keyboardView.visibility = View.GONE
        restoreContentHeight()
    }


    //重置content 高度
    private fun restoreContentHeight() {
        contentChild.layoutParams = contentChild.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    //自定义键盘修复内容区域高度
    private fun shrinkContentForKeyboard() {
        // The keyboard may have been hidden during the delay; in that case the content is left at
        // full height.
        if (keyboardView.visibility != View.VISIBLE) return
        keyboardLocationY = UiUtils.getViewLocation(keyboardView)[1]
        // For example, a keyboard top at 1400 on screen and a content top at 80 give the page a
        // height of 1320.
        contentChild.layoutParams = contentChild.layoutParams.apply {
            // 动态高度修改，设置键盘被遮挡的区域
            height = keyboardLocationY - UiUtils.getViewLocation(contentView)[1]
        }
    }


}
