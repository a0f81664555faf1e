/*
 * Gathers UI helpers that need no context from the caller. Resources and sizes come through the
 * application context from AppContextHolder, while layouts and dialogs use the current top
 * activity. A main-looper handler lets runOnUiThread, postDelayed, showLoading and hideLoading be
 * called from any thread. loadingDialog is the single shared progress dialog that those last two
 * replace and clear.
 */
package com.brilarix.app.tps.common.util

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.brilarix.app.tps.view.activity.BaseActivity

/**
 * 界面工具类: 资源、布局、页面跳转、线程切换、加载框与确认框、软键盘
 */
object UiUtils {

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only touched inside runnables run on the main thread, so the replace and clear steps never
     * run at the same time.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * 确认框的确认回调
     */
    fun interface DialogCallback {
        fun onConfirm()
    }

    @JvmStatic
    fun getContext(): Context = AppContextHolder.getAppContext()

    /**
     * 获取当前最上层Activity
     */
    @JvmStatic
    fun getCurrentActivity(): FragmentActivity = AppContextHolder.getCurrentActivity()

    @JvmStatic
    fun getResources(): Resources = getContext().resources

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(getContext(), id)

    /**
     * The !! throws if the lookup returns null.
     */
    @JvmStatic
    fun getColorStateList(id: Int): ColorStateList = ContextCompat.getColorStateList(getContext(), id)!!

    @JvmStatic
    fun getString(id: Int): String = getContext().getString(id)

    @JvmStatic
    fun getDrawable(id: Int): Drawable = ContextCompat.getDrawable(getContext(), id)!!

    @JvmStatic
    fun getDimenPx(id: Int): Int = getResources().getDimensionPixelSize(id)

    /**
     * Example: 10 dp at density 3 gives 30 px; toInt drops any fraction.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().displayMetrics).toInt()

    /**
     * 取得屏幕分辨率, [0]宽 [1]高
     */
    @JvmStatic
    fun getScreenSize(): IntArray = AppContextHolder.getScreenSize()

    @JvmStatic
    fun getStatusBarHeight(): Int {
        // Looks up the platform's status bar dimension by name and returns 0 when that resource is
        // absent.
        val id = getResources().getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) getResources().getDimensionPixelSize(id) else 0
    }

    /**
     * 控件在屏幕上的位置, [0]x [1]y
     */
    @JvmStatic
    fun getViewLocation(view: View): IntArray = IntArray(2).apply { view.getLocationOnScreen(this) }

    /**
     * 测量控件尺寸, [0]宽 [1]高
     */
    @JvmStatic
    fun measureView(view: View): IntArray {
        // UNSPECIFIED gives the view no limit, so the result is its wanted size before any parent
        // constraint.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return intArrayOf(view.measuredWidth, view.measuredHeight)
    }

    /**
     * 用当前页面的主题加载布局; 传入parent时按parent生成布局参数但不添加进去
     */
    @JvmStatic
    @JvmOverloads
    fun inflate(layoutId: Int, parent: ViewGroup? = null): View =
            LayoutInflater.from(getCurrentActivity()).inflate(layoutId, parent, false)

    /**
     * 跳转页面: 从当前页面启动, 没有可用页面时从应用上下文以新任务启动
     */
    @JvmStatic
    fun startActivity(cls: Class<*>) {
        startActivity(Intent(getContext(), cls))
    }

    @JvmStatic
    fun startActivity(intent: Intent) {
        // Uses BaseActivity's current activity, not the one from AppContextHolder.
        val activity = BaseActivity.getCurrentActivity()
        if (activity != null && !activity.isFinishing) {
            activity.startActivity(intent)
        } else {
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK or the platform
            // throws; addFlags changes the caller's intent itself.
            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * 在主线程执行: 已在主线程时立即执行
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // Comparing loopers tells whether the caller is on the main thread, and running inline
        // there keeps order with the caller's own code.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    /**
     * 显示加载框, 同一时间只显示一个
     */
    @JvmStatic
    @JvmOverloads
    fun showLoading(msg: String?, cancelable: Boolean, activity: Activity? = null) {
        runOnUiThread(Runnable {
            // Dismisses any previous dialog first, so only one stays on screen.
            loadingDialog?.dismiss()
            // Falls back to the top activity when none is given, since the dialog needs an
            // activity to show a window.
            loadingDialog = ProgressDialog(activity ?: getCurrentActivity()).apply {
                setMessage(msg)
                setCancelable(cancelable)
                setCanceledOnTouchOutside(false)
                show()
            }
        })
    }

    @JvmStatic
    fun hideLoading() {
        runOnUiThread(Runnable {
            loadingDialog?.dismiss()
            loadingDialog = null
        })
    }

    /**
     * 确认框: 点确定时回调
     */
    @JvmStatic
    fun showConfirmDialog(msg: String, cancelable: Boolean, callback: DialogCallback) {
        // Not wrapped in runOnUiThread, so this must be called on the main thread.
        AlertDialog.Builder(getCurrentActivity())
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定") { _, _ -> callback.onConfirm() }
                .setNegativeButton("取消", null)
                .show()
    }

    @JvmStatic
    fun showPermissionDenied() {
        ToastUtils.show("权限被拒绝,请在设置中开启权限")
    }

    @JvmStatic
    fun showSoftInput(view: View) {
        // The view is focused first so the keyboard has a target.
        view.requestFocus()
        (getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Uses the view's window token; a view not attached to a window hides nothing.
     */
    @JvmStatic
    fun hideSoftInput(view: View) {
        (getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hide(view: View) {
        // GONE also frees the view's space in layout, unlike INVISIBLE.
        view.visibility = View.GONE
    }

    /**
     * 把控件从父布局中移除
     */
    @JvmStatic
    fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
