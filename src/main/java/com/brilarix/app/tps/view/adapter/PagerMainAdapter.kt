package com.brilarix.app.tps.view.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import com.brilarix.app.tps.view.fragment.MainTabFragment

/**
 * One tab per title; getItem takes the cached tab fragment for the title at that position.
 */
class PagerMainAdapter(supportFragmentManager: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(supportFragmentManager){

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = MainTabFragment.obtainFragment(titles[position])!!

    /**
     * Empty on purpose, so pages are never detached when they scroll out of the offscreen limit.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

}
