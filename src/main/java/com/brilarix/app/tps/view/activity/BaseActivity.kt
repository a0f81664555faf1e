/*
 * A common base for the app's activities. onCreate fixes portrait orientation, removes the title
 * bar, sets the status bar and inflates getLayoutId. It then wires the optional back/title view
 * and calls initViews before initData. The companion keeps static references to the current
 * activity (currentActivity and fActi, refreshed in onCreate and onResume) and a stack of created
 * activities. An activity joins the stack at the end of onCreate and leaves it in onDestroy.
 * Subclasses supply the layout, back-view id and title, and analytics calls run only when
 * Configuration.uMengEnable is set.
 */
package com.brilarix.app.tps.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.brilarix.app.tps.R
import com.brilarix.app.tps.util.StatusBarUtils
import com.brilarix.app.tps.model.Configuration

import java.util.Stack

abstract class BaseActivity : FragmentActivity(), View.OnClickListener {
    protected lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mContext = this
        setCurrentActivity(this)
        fActi = this
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        StatusBarUtils.setStatusBar(this, true, R.color.white)
        setContentView(getLayoutId())

        // An id of 0 skips this step. Otherwise that TextView finishes the activity when clicked
        // and shows the title, with a null title shown as an empty string.
        getBackButtonId().takeIf { it != 0 }?.let {
            findViewById<TextView>(it).apply {
                setOnClickListener { finish() }
                text = getTitleText() ?: ""
            }
        }

        initViews()
        initData()
        actiStack.add(this)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var currentActivity: Activity? = null

        @SuppressLint("StaticFieldLeak")
        lateinit var fActi: FragmentActivity

        var actiStack = Stack<FragmentActivity>()

        fun getCurrentActivity(): Activity? = currentActivity

        fun setCurrentActivity(activity: Activity?) {
            currentActivity = activity
        }
    }

    override fun onResume() {
        super.onResume()
        currentActivity = this
       fActi = this
        if (Configuration.uMengEnable) MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        if (Configuration.uMengEnable) MobclickAgent.onPause(this)
    }

    protected open fun initData() {}

    protected abstract fun getLayoutId(): Int

    protected abstract fun getBackButtonId(): Int

    protected abstract fun getTitleText(): String?

    override fun onClick(view: View) {}

    protected abstract fun initViews()

    /**
     * Back always finishes the activity directly; other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = if (keyCode == KeyEvent.KEYCODE_BACK) {
        finish()
        true
    } else super.onKeyDown(keyCode, event)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { dispatchActivityResult(it, requestCode, resultCode, data) }
    }

    /**
     * Forwards the result to each fragment and, recursively, to its child fragments, so nested
     * fragments receive it too.
     */
    private fun dispatchActivityResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
        fragment.childFragmentManager.fragments.filterNotNull().forEach { dispatchActivityResult(it, requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        super.onDestroy()
        actiStack.remove(this)
    }
}
