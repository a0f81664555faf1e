package com.brilarix.app.tps.view.fragment;

/**
 * 运输中，显示状态运输中: 与待发车列表相同, 只查询运输中的订单
 */
public class OrderDoingFragment extends Order2StartFragment {

    /**
     * "IN_TRANSPORT" is what limits this tab to orders in transport.
     */
    @Override
    protected String getOptType() {
        // The only difference from Order2StartFragment; everything else is inherited.
        return "IN_TRANSPORT";
    }
}
