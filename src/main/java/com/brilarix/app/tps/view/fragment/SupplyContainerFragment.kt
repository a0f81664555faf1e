/*
 * Hosts a tab strip over a pager, with one SupplyListFragment page for each SupplyQueryType
 * constant. The pages, titles and adapter are all built in onCreate using the child fragment
 * manager. The adapter is attached to the pager only in onViewCreated, after the view exists. The
 * tab layout then builds its tabs from that pager.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.constants.SupplyQueryType
import com.brilarix.app.tps.view.adapter.PagerItemAdapter

class SupplyContainerFragment : BaseFragment() {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    private var pagerAdapter: PagerItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both loops walk values() in declaration order, so fragments[i] and titles[i] describe
        // the same query type. Each page receives the constant's name, which SupplyListFragment
        // later resolves with valueOf.
        SupplyQueryType.values().forEach {
            fragments.add(SupplyListFragment.newInstance(it.name))
        }
        SupplyQueryType.values().forEach {
            titles.add(it.value)
        }
        pagerAdapter = PagerItemAdapter(childFragmentManager, fragments, titles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_supply_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        view!!.findViewById<ViewPager>(R.id.vpSupply).adapter = pagerAdapter
        view!!.findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.vpSupply))
    }

    override fun onResume() {
        super.onResume()
    }
}
