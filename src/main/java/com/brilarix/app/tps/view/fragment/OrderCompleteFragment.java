/*
 * Lists orders queried with optType j_alreadyArrived in pages, optionally filtered by departure
 * and arrival area. initViews attaches the orders list to the adapter and triggers a refresh.
 * loadData sends the query, and the success and failure callbacks update the list and paging
 * helper, with failures logged. Tapping an area label records the side in startAreaSelected and
 * shows the address popup. The popup's confirm and clear callbacks change that side's filter and
 * label before reloading.
 */
package com.brilarix.app.tps.view.fragment;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.common.utils.Logger;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderBean;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.OrderController;
import com.brilarix.app.tps.controller.SelectAddressCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.adapter.OrderAllAdapter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已完结
 */
public class OrderCompleteFragment extends BaseListFragment
        implements SelectAddressCtrl.ISelectAddressCtrl, GsonRequest.GsonCallBack<OrderBean> {


    @BindView(R.id.tv_start_area)
    TextView tvStartArea;
    @BindView(R.id.tv_dest_area)
    TextView tvDestArea;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Shared with the adapter from initViews on. It is never reassigned, only cleared or appended
     * to before the adapter is notified.
     */
    private List<OrderBean> orders = new ArrayList<>();
    private OrderAllAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Bridges a label tap and the popup callback. Without a tap, the false default applies the
     * result to the destination side.
     */
    private boolean startAreaSelected;//是否展示出发地区域
    /**
     * Null leaves departure unfiltered, both initially and after a clear.
     */
    private String departureCode;
    private String arrivalCode;


    @Override
    protected void initArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initViews() {
        adapter = new OrderAllAdapter();
        adapter.setData(orders);
        lv.setAdapter(adapter);
        // All refresh, reset and no-more-data calls below go through this helper from the base
        // class.
        loadMoreHelper = setupLoadMore(lv, adapter, srl);
        //默认显示全国
        departureCode = null;
        arrivalCode = null;
        // Both codes begin null, so the first request has no area filter.
        loadMoreHelper.autoRefresh();
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        // Only EVENT_REFRESH_ORDER triggers a reload; any other String event is dropped.
        if ("EVENT_REFRESH_ORDER".equals(event)) {
            loadMoreHelper.autoRefresh();
        }
    }

    @Override
    protected void loadData() {
        // Puts the page, size, status j_alreadyArrived, area codes, a null orderCode and the
        // special-line flag into the inherited params, then posts them with this fragment as
        // callback.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        params.put("optType", "j_alreadyArrived");
        params.put("departure",departureCode);
        params.put("arrivals",arrivalCode);
        params.put("orderCode",null);
        params.put("isSpecialLine",OrderController.INSTANCE.getSpecialLine());
        GsonRequest.post("MOBILE_ORDER_QUERY", params, this);
    }

    @Override
    public boolean onResult(String tag, String result) {
        return false;
    }

    @Override
    public void onSuccess(String tag, @NonNull List<OrderBean> beans) {
        // Page 0 replaces the contents and later pages add to them. A page shorter than 10 marks
        // the end, so 7 results disable further loading while 10 keep it available.
        if (pageIndex == 0) orders.clear();
        orders.addAll(beans);
        adapter.notifyDataSetChanged();
        resetLoadMore(loadMoreHelper);
        loadMoreHelper.setLoadMoreEnable(true);
        if (beans.size() < 10) loadMoreHelper.setNoMoreData();
    }

    @Override
    public void onFailure(String tag, HttpException error, String msg) {
        // Logs the failure, resets the loading state and moves pageIndex back one step unless it
        // is already 0.
        Logger.e(error);
        Logger.e(msg);
        resetLoadMore(loadMoreHelper);
        if (pageIndex > 0) pageIndex--;
    }

    @OnClick(R.id.tv_start_area)
    public void onStartAreaClicked(View v) {
        startAreaSelected = true;
        // Sends true to the popup when the label shows a chosen area instead of 全国.
        SelectAddressCtrl.instance().showAddressPopup(!tvStartArea.getText().equals("全国"), v, this);
    }

    @OnClick(R.id.tv_dest_area)
    public void onEndAreaClicked(View v) {
        startAreaSelected = false;
        SelectAddressCtrl.instance().showAddressPopup(!tvDestArea.getText().equals("全国"), v, this);
    }

    @Override
    public void onAddressConfirmClick(@NonNull String name, @NonNull String codes) {
        // The last tapped label decides the side. The popup is hidden and the list reloaded after
        // the update.
        if (startAreaSelected) {
            setAreaText(tvStartArea, name);
            departureCode = codes;
        } else {
            setAreaText(tvDestArea, name);
            arrivalCode = codes;
        }
        SelectAddressCtrl.instance().hideAddressPopup();
        loadMoreHelper.autoRefresh();
    }

    @Override
    public void onAddressClearClick() {
        if (startAreaSelected) {
            // Clearing a side sets its code back to null and its label to 全国.
            departureCode = null;
            resetAreaText(tvStartArea);
        } else {
            arrivalCode = null;
            resetAreaText(tvDestArea);
        }
        SelectAddressCtrl.instance().hideAddressPopup();
        loadMoreHelper.autoRefresh();
    }

    /**
     * Black-gray marks the 全国 default and blue-gray marks a chosen area, so the label color tracks
     * whether that side filters the query.
     */
    private void resetAreaText(TextView tv) {
        tv.setText("全国");
        tv.setTextColor(UiUtils.getColor(R.color.tv_black_gray_selector));
    }

    private void setAreaText(TextView tv, String name) {
        tv.setText(name);
        tv.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
    }


}
