/*
 * Hosts one FinanceListFragment page per ReconciliationStatus constant in a tabbed ViewPager and
 * keeps FinanceCtrl's operation type in step with the visible tab. onCreate fills three lists in
 * enum order, so page i, tab title i and optTypes[i] all come from the same constant.
 * onPageSelected relies on that index match. The adapter is built once in onCreate and reattached
 * each time the view is created.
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
import com.brilarix.app.tps.common.constants.ReconciliationStatus
import com.brilarix.app.tps.controller.FinanceCtrl
import com.brilarix.app.tps.view.adapter.PagerItemAdapter

class FinanceContainerFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    private var pagerAdapter: PagerItemAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private val optTypes = ArrayList<String>() //存一下接口所需要的type


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each page receives the constant's name, which is the same string stored in optTypes.
        ReconciliationStatus.values().forEach {
            fragments.add(FinanceListFragment.newInstance(it.name))
        }
        ReconciliationStatus.values().forEach {
            titles.add(it.value)
        }
        ReconciliationStatus.values().forEach {
            optTypes.add(it.name)
        }
        pagerAdapter = PagerItemAdapter(childFragmentManager, fragments, titles)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_finance_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    /**
     * Called only from onViewCreated, where the view has just been created, so view!! holds here.
     */
    private fun setupViewPager() = view!!.run {
        findViewById<ViewPager>(R.id.vpFinance).apply {
            adapter = pagerAdapter
        }
        findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(findViewById(R.id.vpFinance))
        findViewById<ViewPager>(R.id.vpFinance).addOnPageChangeListener(this@FinanceContainerFragment)

        FinanceCtrl.setOptType(ReconciliationStatus.no_check.name) //首先默认为待对账的状态
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The position maps straight into optTypes; selecting the second tab sets the second
        // constant's name.
        FinanceCtrl.setOptType(optTypes[position])
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
