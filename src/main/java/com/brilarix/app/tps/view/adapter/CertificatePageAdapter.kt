/*
 * Pages a fixed list of ready-made views, each titled by the string at the same index.
 * instantiateItem adds the view to the container and returns that same view as the page key, which
 * isViewFromObject matches and destroyItem removes by position.
 */
package com.brilarix.app.tps.view.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class CertificatePageAdapter(private var pageViews: List<View>, private val titles: List<String>) : PagerAdapter() {

    override fun getPageTitle(position: Int): CharSequence? = getTitle(position)

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(pageViews[position])

    override fun getCount(): Int = pageViews.size

    fun getTitle(position: Int): String = titles[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pageViews[position])
        return pageViews[position]
    }

}
