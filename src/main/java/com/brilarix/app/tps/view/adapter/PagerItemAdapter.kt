/*
 * Pages a fixed list of fragments through FragmentPagerAdapter, titling each with the string at
 * the same index.
 */
package com.brilarix.app.tps.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class PagerItemAdapter(fm: FragmentManager, private var fragments: List<Fragment>, private val titles: List<String>)
    : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? = getTitle(position)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int{ return fragments.size}

    fun getTitle(position: Int): String {
        return titles[position];
    }

    /**
     * Because the superclass is not called, FragmentPagerAdapter never detaches fragments that
     * leave the offscreen range.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Intentionally empty: pages are not destroyed

    }


}
