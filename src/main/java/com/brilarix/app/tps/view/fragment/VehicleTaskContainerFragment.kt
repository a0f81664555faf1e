/*
 * Hosts two child tab pages, in-progress tasks and history orders, in a ViewPager with a TabLayout
 * strip. The child fragments and the pager adapter are created once in onCreate. Each new view
 * then attaches that same adapter to its pager and links the tabs to it.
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
import com.brilarix.app.tps.view.adapter.PagerItemAdapter

class VehicleTaskContainerFragment : BaseFragment() {

    private var pagerAdapter: PagerItemAdapter? = null
    private val fragments = ArrayList<Fragment>()
    /**
     * These titles must stay in the same order as the fragments they label.
     */
    private val titles = listOf("进行中", "历史订单")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragments.add(VehicleDoingFragment())
        fragments.add(VehicleHistoryOrderFragment())
        // Uses childFragmentManager, so the pages are nested under this fragment rather than the
        // activity.
        pagerAdapter = PagerItemAdapter(childFragmentManager, fragments, titles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vehicle_task_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        // The view is non-null here because this runs from onViewCreated. The adapter is set
        // before setupWithViewPager so the tabs can be built from its pages.
        view!!.findViewById<ViewPager>(R.id.vpVehicleTask).adapter = pagerAdapter
        view!!.findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.vpVehicleTask))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
