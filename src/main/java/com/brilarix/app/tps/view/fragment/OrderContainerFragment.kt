/*
 * Shows five order-list pages under tabs and lets certain user types switch between special-line
 * and non-special-line orders. The user type stored under "keyPersonType" drives three choices:
 * onCreate sets OrderController.isSpecialLine for one type, setupViewPager shows the toggle button
 * for two others, and four more open the pager on its second page. Toggling the button rewrites
 * that shared flag and posts a refresh event through EventBus.
 */
package com.brilarix.app.tps.view.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.view.adapter.PagerItemAdapter
import org.greenrobot.eventbus.EventBus

class OrderContainerFragment : BaseFragment() {
    private var pagerAdapter: PagerItemAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts true only for "mminfo"; every other type, including a missing value read as "",
        // starts false.
        OrderController.isSpecialLine = PrefUtils.getString(
            "keyPersonType",
            ""
        ) == "mminfo"

        // Page order must match the titles list below index by index, because the adapter pairs
        // them by position.
        fragments.apply {
            add(Order2DoFragment())//待承运
            add(Order2StartFragment())//待发车
            add(OrderDoingFragment())//运输中
            add(OrderCompleteFragment())//已完成
            add(OrderAllFragment())//全部
        }
        titles.apply {
            add("待承运")
            add("待发车")
            add("运输中")
            add("运输已完成")
            add("全部")
        }
        pagerAdapter = PagerItemAdapter(childFragmentManager, fragments, titles)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }


    fun setupViewPager() {
        view!!.run {
            if ("mtinfo" == PrefUtils.getString(
                    "keyPersonType",
                    ""
                ) || "msinfo" == PrefUtils.getString(
                    "keyPersonType",
                    ""
                )
            ) {
                // The button is only ever made visible here. For other types it keeps whatever
                // visibility the layout gives it, though its click listener is still attached.
                findViewById<TextView>(R.id.btnSpecialLine).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.btnSpecialLine).setOnClickListener {
                findViewById<TextView>(R.id.btnSpecialLine).apply {
                    if (text == "非专线") {
                        text = "专线"
                    } else {
                        text = "非专线"
                    }
                }
                // The flag follows the new text: from "非专线" the click gives "专线" and true, and
                // from any other text it gives "非专线" and false.
                OrderController.isSpecialLine =
                    findViewById<TextView>(R.id.btnSpecialLine).text == "专线"
                // Subscribers receive a plain String event, so they must match on this exact text.
                EventBus.getDefault().post("EVENT_REFRESH_ORDER")
            }

            findViewById<ViewPager>(R.id.vpOrder).apply {
                adapter = pagerAdapter
            }
            findViewById<TabLayout>(R.id.tlTitle).setupWithViewPager(findViewById(R.id.vpOrder))

            //这些人员类型默认显示待发车页面
            PrefUtils.getString(
                "keyPersonType",
                ""
            )?.let {
                // Index 1 is the second entry in the fragments list. Any other type leaves the
                // pager on the page it already shows.
                when (it) {
                    "0" ->
                        findViewById<ViewPager>(R.id.vpOrder).currentItem = 1
                    "1" ->
                        findViewById<ViewPager>(R.id.vpOrder).currentItem = 1
                    "2" ->
                        findViewById<ViewPager>(R.id.vpOrder).currentItem = 1
                    "3" ->
                        findViewById<ViewPager>(R.id.vpOrder).currentItem = 1
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
