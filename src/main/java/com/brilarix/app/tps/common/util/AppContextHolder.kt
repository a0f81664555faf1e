/*
 * Gathers app-wide helpers that reach the application context or the activity held in
 * BaseActivity.fActi, so callers do not pass either in. Keyboard hiding and navigation act on that
 * activity, so they depend on fActi pointing at a live one. Launches that need a result are handed
 * to ResultOperateModel. navigateTo starts the target and stores its payload in ValueStore under
 * the target's class name. exitApp finishes every activity in actiStack before it starts the login
 * screen, so the new login screen is not among the activities it finishes.
 */
package com.brilarix.app.tps.common.util

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.brilarix.app.tps.common.constants.App
import com.brilarix.app.tps.common.constants.BroadcastAction
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.model.ResultOperateModel
import com.brilarix.app.tps.navigation.ValueStore
import com.brilarix.app.tps.view.activity.BaseActivity
import com.brilarix.app.tps.view.activity.LoginActivity
import com.brilarix.app.tps.view.fragment.MainTabFragment
import org.greenrobot.eventbus.EventBus

object AppContextHolder {

    /**
     * 返回应用程序的基类实例
     */
    fun getAppContext(): Context = App.getApplication()


    /**
     * 获取当前全栈最上层Activity
     */
    fun getCurrentActivity(): FragmentActivity {
        return BaseActivity.fActi
    }



    /**
     * 取得屏幕分辨率
     */
    fun getScreenSize(): IntArray {
        // Index 0 holds the default display's width and index 1 its height, both in pixels.
        val result = IntArray(2)
        val wm = getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        result[0] = wm.defaultDisplay.width
        result[1] = wm.defaultDisplay.height
        return result
    }

    /**
     * 跳转到指定的activity,并取得返回参数
     */
    fun startActivityForResult(
        intent: Intent,
        requestCode: Int = 30,
        onActivityResult: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
    ) {
        // The call is passed on unchanged, and when the caller gives no request code, 30 is used.
        ResultOperateModel.startActivityForResult(intent, requestCode, onActivityResult)
    }


    /**
     * 隐藏软键盘(可用于Activity，Fragment)
     */
    fun hideSoftKeyboard(): Boolean {
        val imm = getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token of the current activity's decor view picks the window the keyboard is hidden
        // from. Flag 0 sets no hide options, and the input method manager's boolean is returned as
        // it is.
        return imm.hideSoftInputFromWindow(getCurrentActivity().window.decorView.windowToken, 0)
    }

    /**
     * 关闭所有页面并回到登录页面
     */
    fun exitApp() {
        //finish所有Activity
        BaseActivity.actiStack.forEach { act ->
            act.finish()
        }
        // 发送停止广播
        EventBus.getDefault().post(BroadcastAction.STOP_ALIVE)
        // 停止定位服务
        LocationModel.getInstance().mLocationClient.stopLocation()
        // 清除tab切换记录
        MainTabFragment.clearFragmentCache()
        // 清除preference数据
        PrefUtils.clear()
        // 回到登陆页面
        UiUtils.startActivity(LoginActivity::class.java)
    }




    /**
     * 页面跳转
     * @param destCls 跳转到的目标Activity类
     * @param sendWhat 传递给目标页面的数据
     */
    fun navigateTo(destCls: Class<*>, sendWhat: Any?) {
        // A fresh Intent with no extras is started from the current activity, so the payload
        // reaches the target only through ValueStore.
        getCurrentActivity().startActivity(Intent(getAppContext(), destCls))
        // The key is destCls.name, the fully qualified class name, so a reader must use that exact
        // key; a null sendWhat is passed on as is.
        ValueStore.put(destCls.name, sendWhat)
    }

}
