/*
 * Lists orders in the status that getOptType names, WAIT_START by default, with optional departure
 * and arrival area filters. initViews shares the orders list with the adapter and starts a
 * refresh. loadData posts the query, and the success and failure callbacks update the list and the
 * paging helper. The area labels open a shared address popup after setting startAreaSelected. The
 * popup's confirm and clear callbacks read that flag to decide which filter to change before
 * reloading.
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
 * 待发车，显示状态待发车
 *
 */
public class Order2StartFragment extends BaseListFragment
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
     * Passed to the adapter once and only mutated in place afterwards, so notifyDataSetChanged
     * reflects its contents.
     */
    private List<OrderBean> orders = new ArrayList<>();
    private OrderAllAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Set only when a label is tapped. The popup callbacks rely on it, and if no tap came first
     * the default false sends the result to the destination side.
     */
    private boolean startAreaSelected;//是否展示出发地区域
    /**
     * Null means no departure filter. Clearing the popup in this fragment also returns it to null.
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
        // The helper returned by the base class owns refresh and load-more state for this list.
        loadMoreHelper = setupLoadMore(lv, adapter, srl);
        //默认显示全国
        departureCode = null;
        arrivalCode = null;
        // Starts with both filters null, so the first load is unfiltered by area.
        loadMoreHelper.autoRefresh();
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        // Runs on the main thread for any posted String. Only EVENT_REFRESH_ORDER starts a
        // refresh.
        if ("EVENT_REFRESH_ORDER".equals(event)) {
            loadMoreHelper.autoRefresh();
        }
    }

    /**
     * Protected so a subclass can query another status while reusing the rest of this screen; here
     * it returns WAIT_START.
     */
    protected String getOptType() {
        return "WAIT_START";
    }

    @Override
    protected void loadData() {
        // Loads the current page, page size, status, both area codes and the special-line flag
        // into the inherited params. It then posts them with this fragment receiving the result.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        params.put("optType", getOptType());
        params.put("departure",departureCode);
        params.put("arrivals",arrivalCode);
        params.put("isSpecialLine",OrderController.INSTANCE.getSpecialLine());
        GsonRequest.post("MOBILE_ORDER_QUERY", params, this);
    }

    @Override
    public boolean onResult(String tag, String result) {
        return false;
    }

    /**
     * Page 0 replaces the list and later pages append. The end of the data is detected by a fixed
     * threshold of 10, not by pageSize. For example, a page of 3 orders calls setNoMoreData().
     */
    @Override
    public void onSuccess(String tag, @NonNull List<OrderBean> beans) {
        if (pageIndex == 0) orders.clear();
        orders.addAll(beans);
        adapter.notifyDataSetChanged();
        // The loading indicator is reset before load more is re-enabled. The short-page check that
        // follows may then switch it off again.
        resetLoadMore(loadMoreHelper);
        loadMoreHelper.setLoadMoreEnable(true);
        if (beans.size() < 10) loadMoreHelper.setNoMoreData();
    }

    @Override
    public void onFailure(String tag, HttpException error, String msg) {
        resetLoadMore(loadMoreHelper);
        // Moves pageIndex back by one on failure, stopping at 0.
        if (pageIndex > 0) pageIndex--;
    }

    @OnClick(R.id.tv_start_area)
    public void onStartAreaClicked(View v) {
        startAreaSelected = true;
        // The popup receives true when this label already holds a chosen area rather than 全国.
        SelectAddressCtrl.instance().showAddressPopup(!tvStartArea.getText().equals("全国"), v, this);
    }

    @OnClick(R.id.tv_dest_area)
    public void onEndAreaClicked(View v) {
        startAreaSelected = false;
        SelectAddressCtrl.instance().showAddressPopup(!tvDestArea.getText().equals("全国"), v, this);
    }

    @Override
    public void onAddressConfirmClick(@NonNull String name, @NonNull String codes) {
        // Which side is updated depends on the last label tapped. The popup is then closed and the
        // list refreshed.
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
            // Clearing sets the side's code to null and restores the 全国 label, so the next query
            // has no filter on that side.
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
     * Shows the 全国 default in black-gray; setAreaText marks a chosen area in blue-gray.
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
