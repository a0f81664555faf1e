/*
 * Shows a paged list of orders queried with optType WAIT_CARRIER and filtered by departure and
 * arrival area codes picked in a popup. initViews hands the orders list to the adapter and starts
 * a refresh. loadData posts the query, and onSuccess or onFailure update the list and the
 * load-more state. Tapping either area label sets startAreaSelected and opens the address popup.
 * The popup's confirm and clear callbacks read that flag to choose which side's code and label to
 * change, then refresh again.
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
 * 代办，显示状态待途配
 *
 */
public class Order2DoFragment extends BaseListFragment
        implements SelectAddressCtrl.ISelectAddressCtrl, GsonRequest.GsonCallBack<OrderBean> {

    //全国
    private static final String CHINA_CODE = "100000";

    @BindView(R.id.tv_start_area)
    TextView tvStartArea;
    @BindView(R.id.tv_dest_area)
    TextView tvDestArea;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Handed to the adapter in initViews and never reassigned. onSuccess clears or extends it in
     * place and then notifies the adapter.
     */
    private List<OrderBean> orders = new ArrayList<>();
    private OrderAllAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Written only by the two click handlers and read by the popup callbacks. Because it defaults
     * to false, a callback with no earlier tap applies to the destination side.
     */
    private boolean startAreaSelected;//是否展示出发地区域
    /**
     * Null until an area is confirmed; loadData sends it as the departure value.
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
        // The helper returned by the base class drives refreshes here and holds the end-of-data
        // state that onSuccess sets.
        loadMoreHelper = setupLoadMore(lv, adapter, srl);
        //默认显示全国
        departureCode = null;
        arrivalCode = null;
        loadMoreHelper.autoRefresh();
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        // Every String posted to this subscriber arrives on the main thread. Only the exact text
        // EVENT_REFRESH_ORDER triggers a refresh; other strings are ignored.
        if ("EVENT_REFRESH_ORDER".equals(event)) {
            loadMoreHelper.autoRefresh();
        }
    }

    @Override
    protected void loadData() {
        // Fills the inherited params with the current page, page size, filters and special-line
        // flag. It then posts them under the MOBILE_ORDER_QUERY tag with this fragment as the
        // callback.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        params.put("optType", "WAIT_CARRIER");
        params.put("departure",departureCode);
        params.put("arrivals",arrivalCode);
        params.put("isSpecialLine",OrderController.INSTANCE.getSpecialLine());
        GsonRequest.post("MOBILE_ORDER_QUERY", params, this);
    }

    @Override
    public boolean onResult(String tag, String result) {
        return false;
    }

    @Override
    public void onSuccess(String tag, @NonNull List<OrderBean> beans) {
        // Page 0 replaces the list and later pages append. Load more is re-enabled and then marked
        // as having no more data when a page has fewer than 10 orders. A page of 10 keeps it open;
        // a page of 9 ends it.
        if (pageIndex == 0) orders.clear();
        orders.addAll(beans);
        adapter.notifyDataSetChanged();
        resetLoadMore(loadMoreHelper);
        loadMoreHelper.setLoadMoreEnable(true);
        if (beans.size() < 10) loadMoreHelper.setNoMoreData();
    }

    @Override
    public void onFailure(String tag, HttpException error, String msg) {
        resetLoadMore(loadMoreHelper);
        // After the loading state is reset, pageIndex steps back by one but never goes below 0.
        if (pageIndex > 0) pageIndex--;
    }

    @OnClick(R.id.tv_start_area)
    public void onStartAreaClicked(View v) {
        startAreaSelected = true;
        // Passes true when the label shows anything other than the 全国 text that resetAreaText
        // writes.
        SelectAddressCtrl.instance().showAddressPopup(!tvStartArea.getText().equals("全国"), v, this);
    }

    @OnClick(R.id.tv_dest_area)
    public void onEndAreaClicked(View v) {
        startAreaSelected = false;
        SelectAddressCtrl.instance().showAddressPopup(!tvDestArea.getText().equals("全国"), v, this);
    }

    @Override
    public void onAddressConfirmClick(@NonNull String name, @NonNull String codes) {
        // startAreaSelected decides which side gets the confirmed name and codes. The popup is
        // hidden and the list reloaded either way.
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

    /**
     * Sets the side to CHINA_CODE rather than null and reloads the list here, sending the new
     * code.
     */
    @Override
    public void onAddressClearClick() {
        if (startAreaSelected) {
            departureCode = CHINA_CODE;
            resetAreaText(tvStartArea);
        } else {
            arrivalCode = CHINA_CODE;
            resetAreaText(tvDestArea);
        }
        SelectAddressCtrl.instance().hideAddressPopup();
        loadMoreHelper.autoRefresh();
    }

    /**
     * Restores the 全国 label in the black-gray color. setAreaText below writes a picked area in
     * blue-gray instead.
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
