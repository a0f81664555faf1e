/*
 * Keeps one cached fragment per home tab, keyed by the tab's value string, so that switching tabs
 * reuses the same instance instead of building a new one. obtainFragment looks in the cache first,
 * builds the matching fragment on a miss and stores it. clearFragmentCache drops every cached
 * instance and finishes the current main activity, so later calls build fresh fragments.
 */
package com.brilarix.app.tps.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import com.brilarix.app.tps.common.constants.HomeTab
import com.brilarix.app.tps.view.activity.Main2Activity

/**
 *
 * 描    述：tab Fragment
 */
class MainTabFragment : BaseContainerFragment() {

    companion object {
        /**
         * Tab types
         */
        private val tabTypes = HomeTab.values()
        /**
         * 内存缓存首页的Fragment
         */
        @SuppressLint("UseSparseArrays")
        private val fragmentCache = HashMap<String, BaseFragment?>()

        /**
         * 根据Tab index 获取需要展示的fragment
         */
        fun obtainFragment(index: String): BaseFragment? {

            // A stored null counts as a miss, so a value matching no tab is looked up and stored
            // again on every call.
            var fragment: BaseFragment? = fragmentCache.get(index)
            if (fragment == null) {
                // The first four HomeTab entries map in order to orders, supply, finance and mine
                // fragments; an index matching none of them leaves fragment null, and null is what
                // gets cached and returned.
                if (index == tabTypes[0].value) {
                    fragment = OrderContainerFragment()
                } else if (index == tabTypes[1].value) {
                    fragment = SupplyContainerFragment()
                } else if (index == tabTypes[2].value) {
                    // The finance tab is the only one built through a factory, with a fixed
                    // "no_check" argument.
                    fragment = FinanceMoneyFragmentNew.newInstance("no_check")
                } else if (index == tabTypes[3].value) {
                    fragment = Mine2Fragment()
                }
                // 缓存fragment
                fragmentCache.put(index, fragment)
            }
            return fragment
        }

        /**
         * 清除缓存
         */
        fun clearFragmentCache() {
            // The cache is emptied before the activity is finished, so nothing still holds the old
            // fragments once a new activity asks for tabs.
            fragmentCache.clear()
            val activity: Activity? = Main2Activity.getCurrentActivity()
            if (activity != null) {
                activity.finish()
            }
        }
    }
}
