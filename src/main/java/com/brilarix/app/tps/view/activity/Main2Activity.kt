/*
 * Hosts the home screen, where a ViewPager of tab pages is kept in step with a bottom navigation
 * bar. The tab list comes from HomeTab values filtered by the stored "keyPersonType" preference.
 * That preference also picks the starting tab and, for "mminfo", removes the navigationSupply menu
 * item. A menu tap moves the pager to the page whose index matches the item title. A page change
 * selects the menu item at the same position and posts that position on the default EventBus. Menu
 * items and pages must therefore stay in the same order.
 */
package com.brilarix.app.tps.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MenuItem

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.constants.HomeTab
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.controller.TrunkLineAutoOperateCtrl
import com.brilarix.app.tps.model.ApkModel
import com.brilarix.app.tps.service.NotificationService
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.PagerMainAdapter
import com.brilarix.app.tps.view.fragment.MainTabFragment

import java.lang.System.currentTimeMillis

import org.greenrobot.eventbus.EventBus

class Main2Activity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {
    private var needUpdate: Boolean = false
    private var pageIndex: Int = 0

    public override fun getTitleText(): String? {
        return titleValue
    }

    /**
     * Typed Nothing?, so it can only be null, and getTitleText therefore always returns null.
     */
    protected open val titleValue: Nothing?
        get() = null

    override fun getBackButtonId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main2
    }

    /**
     * The filter lambda runs once per HomeTab value, so its side effects repeat for every tab on
     * every call: pageIndex is set to 0 for "mminfo" and to 1 otherwise, and for "mminfo" the
     * supply menu item is removed and the "货源" tab is dropped. For any other type only an
     * empty-valued tab is excluded.
     */
    private fun getVisibleTabs(): List<String> {
        return HomeTab.values().map { it.value }.filter {
            if (PrefUtils.getString("keyPersonType", "") == "mminfo") {
                pageIndex = 0
                findViewById<BottomNavigationView>(R.id.navigation).menu.removeItem(com.brilarix.app.tps.R.id.navigationSupply)
                it != "货源"
            } else {
                pageIndex = 1
                it != ""
            }
        }
    }

    /**
     * Assigns the static currentActivity first, so getCurrentActivity returns this instance from
     * here on.
     */
    override fun initViews() {
        currentActivity = this
        disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))

        // getVisibleTabs runs before pageIndex is read below; it sets pageIndex to 0 or 1 as a
        // side effect.
        val adapter = PagerMainAdapter(supportFragmentManager, getVisibleTabs())
        val pager1 = findViewById<ViewPager>(R.id.vpMain)
        pager1.adapter = adapter
        val pager = findViewById<ViewPager>(R.id.vpMain)
        // Using the tab count as the off-screen limit keeps every page alive instead of recreating
        // it on swipes.
        pager.offscreenPageLimit = getVisibleTabs().size
        findViewById<ViewPager>(R.id.vpMain).addOnPageChangeListener(this)
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(this)
        // This overrides the value getVisibleTabs left: for example, type "2" gets 1 from the
        // filter, then 0 here, so the first item is selected. An unset type (empty string) keeps 1
        // and opens on the second item.
        when (PrefUtils.getString("keyPersonType", "")) {
            "0", "1", "2", "3" -> pageIndex = 0
        }

        com.brilarix.common.utils.Logger.d("@@@helloworld" + pageIndex)
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(pageIndex).itemId
        window.setBackgroundDrawable(null)
        startService(Intent(this, NotificationService::class.java))
        TrunkLineAutoOperateCtrl.autoOperate()
        // Only records whether an update was reported; cancelling is ignored.
        ApkModel.instance.updateApk(object : ApkModel.OnRequestUpdateListener{
            override fun onResult(isUpdate: Boolean) {
                needUpdate = isUpdate
            }

            override fun onCancelUpdate() {
            }

        })

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Finds the page by matching the menu title against the tab values, so titles must equal
        // HomeTab values; a title not in the list gives index -1.
        val index = getVisibleTabs().indexOf(item.title)
        findViewById<ViewPager>(R.id.vpMain).setCurrentItem(index, true)
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Maps the page position directly to the menu item at that position and broadcasts the
        // position as an Int event for listeners on the default EventBus.
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(position).itemId
        EventBus.getDefault().post(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Forces every label to show and turns off shifting on each item view, then re-applies each
     * item's checked state so the highlight matches. Any exception from these restricted internals
     * is only logged, and the bar keeps its default look.
     */
    @SuppressLint("RestrictedApi")
    private fun disableShiftMode(navigation: BottomNavigationView) {
        val menuView = navigation.getChildAt(0) as BottomNavigationMenuView
        try {
            menuView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            (0 until menuView.childCount).map { menuView.getChildAt(it) as BottomNavigationItemView }.forEach {
                it.setShifting(false)
                it.setChecked(it.itemData.isChecked)
            }
        } catch (e: Exception) {
            com.brilarix.common.utils.Logger.e(e)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                exitOnDoubleBack()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private var lastBackPressTime = 0L
    private fun exitOnDoubleBack() {
        // Because lastBackPressTime starts at 0, the first Back press always shows the toast. A
        // second press within 2000 ms finishes the activity; for example, presses at t and t+1500
        // exit, while t and t+2500 show the toast again and restart the window.
        if (currentTimeMillis() - lastBackPressTime > 2000){
            showToast("再按一次退出程序")
            lastBackPressTime = currentTimeMillis()
        }else {
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears MainTabFragment's shared fragment cache so it does not outlive this activity.
        MainTabFragment.clearFragmentCache()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var currentActivity : Activity? = null

        /**
         * Returns the instance whose initViews last ran, or null if no instance has run initViews
         * yet.
         */
        fun getCurrentActivity() : Activity?{
            return currentActivity
        }
    }
}
