/*
 * Shows a paged list of finance records filtered by a check status passed as an argument, and by
 * optional departure and arrival areas chosen from an address popup. initViews builds the adapter
 * over financeList and starts an automatic refresh; the refresh listener from setupLoadMore resets
 * to page zero and calls loadData, which posts a query with the current filters. onSuccess
 * replaces the rows on page zero and appends them on later pages. Choosing or clearing an area, or
 * a matching refresh event on the event bus, starts another refresh. A sticky FinanceBean whose
 * status matches replaces the whole list with that one record.
 */
package com.brilarix.app.tps.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilarix.common.utils.Logger;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.FinanceBean;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.SelectAddressCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.adapter.BaseListAdapter;
import com.brilarix.app.tps.view.adapter.FinanceAdapter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinanceListFragment extends BaseListFragment implements SelectAddressCtrl.ISelectAddressCtrl,
        GsonRequest.GsonCallBack<FinanceBean> {

    @BindView(R.id.tv_start_area)
    TextView tvStartArea;
    @BindView(R.id.tv_dest_area)
    TextView tvDestArea;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    private BaseListAdapter<FinanceBean> adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Records which area label opened the popup, so the confirm and clear callbacks know whether
     * to update departure or arrivals.
     */
    private boolean isStartAreaSelected;
    /**
     * departure and arrivals are the area filters that loadData sends; each is null while no area
     * is chosen on that side.
     */
    private String departure, arrivals, checkStatus;
    /**
     * Rows shown by the adapter; onSuccess and onMessageEvent clear and fill it in place, then
     * call notifyDataSetChanged.
     */
    private List<FinanceBean> financeList = new ArrayList<>();

    /**
     * Puts the status in the arguments bundle, which survives fragment re-creation; initArguments
     * reads it back in onCreate.
     */
    public static FinanceListFragment newInstance(String checkStatus) {
        Bundle args = new Bundle();
        args.putString("checkStatus", checkStatus);
        FinanceListFragment orderListFragment = new FinanceListFragment();
        orderListFragment.setArguments(args);
        return orderListFragment;
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.checkStatus = getArguments().getString("checkStatus");
        }
    }
    @Override
    protected void initViews() {

        Logger.d("@@@hello1999"+checkStatus);
        adapter = new FinanceAdapter(checkStatus);

        adapter.setData(financeList);
        lv.setAdapter(adapter);

        loadMoreHelper = setupLoadMore(lv, adapter, srl);

        // Both area filters are cleared each time the views are created, so the first automatic
        // refresh sends no departure or arrival.
        departure = null;
        arrivals = null;
        loadMoreHelper.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        // Any other String posted on the bus is ignored; only this exact value reloads from page
        // zero.
        if ("EVENT_REFRESH_ORDER".equals(event)) {
            loadMoreHelper.autoRefresh();
        }
    }

    /**
     * Sticky, so a FinanceBean posted before this fragment registered in onCreateView is still
     * delivered once it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(FinanceBean bean) {
        // Only the instance whose checkStatus equals the bean's status reacts; with several
        // instances for different statuses, one of them shows just that bean.
        if (checkStatus.equals(bean.getCheckStatus())) {
            financeList.clear();
            financeList.add(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);

        params.put("checkStatus", checkStatus);
        // Both filter keys are written on every call, so a filter that was cleared does not carry
        // over from the previous request.
        params.put("departure", departure);
        params.put("arrivals", arrivals);
        params.put("orderCode", "");
        params.put("intervalDate", "withinAYear");

        GsonRequest.post("MOBILE_ASSET_QUERY", params, this);
    }

    @Override
    public void onSuccess(String tag, @NonNull List<FinanceBean> listFinanceBean) {
        // Page zero means a refresh, so earlier rows are dropped and later pages append; after
        // pages 0 and 1 with 10 rows each, the list holds 20 rows.
        if (pageIndex == 0) {
            financeList.clear();
        }

        financeList.addAll(listFinanceBean);
        adapter.notifyDataSetChanged();

        resetLoadMore(loadMoreHelper);
        // Turns load-more back on, since the refresh listener switched it off when the pull-down
        // refresh began.
        loadMoreHelper.setLoadMoreEnable(true);

        // 如果无更多数据，则停止加载
        if (listFinanceBean.size() < 10) {
            loadMoreHelper.setNoMoreData();
        }
    }

    @Override
    public void onFailure(String tag, HttpException error, String msg) {
        // Only the loading state is reset on failure; the list keeps its current rows and a failed
        // load-more steps back, so the next one asks for that page again.
        resetLoadMore(loadMoreHelper);
        if (pageIndex > 0) pageIndex--;
    }

    @OnClick(R.id.tv_start_area)
    public void onStartAreaClicked(View view) {
        isStartAreaSelected = true;
        // The flag is true when the label differs from the default text that resetAreaLabel
        // writes, which means a specific area has already been chosen.
        boolean isNationWide = !tvStartArea.getText().equals("全国");
        SelectAddressCtrl.instance().showAddressPopup(isNationWide, view, this);
    }

    @OnClick(R.id.tv_dest_area)
    public void onEndAreaClicked(View view) {
        isStartAreaSelected = false;
        boolean isNationWide = !tvDestArea.getText().equals("全国");
        SelectAddressCtrl.instance().showAddressPopup(isNationWide, view, this);
    }

    @Override
    public void onAddressConfirmClick(@NonNull String text, @NonNull String value) {
        // text is shown on the label, while value is the filter that loadData sends.
        if (isStartAreaSelected) {
            setAreaLabel(tvStartArea, text);
            departure = value;
        } else {
            setAreaLabel(tvDestArea, text);
            arrivals = value;
        }
        SelectAddressCtrl.instance().hideAddressPopup();
        loadMoreHelper.autoRefresh();
    }

    @Override
    public void onAddressClearClick() {
        if (isStartAreaSelected) {
            departure = null;
            resetAreaLabel(tvStartArea);
        } else {
            arrivals = null;
            resetAreaLabel(tvDestArea);
        }
        SelectAddressCtrl.instance().hideAddressPopup();
        loadMoreHelper.autoRefresh();
    }

    // 还原城市区域选择器的控件
    private void resetAreaLabel(TextView tvArea) {
        tvArea.setText("全国");
        tvArea.setTextColor(UiUtils.getColorStateList(R.color.tv_black_gray_selector));
    }

    private void setAreaLabel(TextView tvArea, String value) {
        tvArea.setText(value);
        tvArea.setTextColor(UiUtils.getColorStateList(R.color.tv_blue_gray_selector));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public boolean onResult(String s, String s2) {
        return false;
    }
}
