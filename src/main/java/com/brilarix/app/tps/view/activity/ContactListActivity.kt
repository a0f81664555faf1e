/*
 * Shows the delivery destinations, the warehouseCosigneeList of SupplyDetailCtrl.detail, in a
 * ListView through DestAddressAdapter.
 */
package com.brilarix.app.tps.view.activity

import android.widget.ListView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.controller.SupplyDetailCtrl
import com.brilarix.app.tps.view.adapter.DestAddressAdapter

/**
 * 配送目的地
 */
class ContactListActivity : BaseActivity() {
    private val adapter: DestAddressAdapter = DestAddressAdapter()
    /**
     * Read once, when the activity object is created. If SupplyDetailCtrl.detail is replaced
     * afterwards, this screen keeps the old list.
     */
    private val warehouseList = SupplyDetailCtrl.detail.warehouseCosigneeList

    override fun initViews() {
        adapter.setData(warehouseList)
        (findViewById(R.id.lv_contact) as ListView).setAdapter(adapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_list
    }

    override fun getTitleText(): String {
        return "配送目的地"
    }

    override fun getBackButtonId(): Int {
        return R.id.common_btn_back
    }
}
