/*
 * Shows the consignees of one order in a pull-to-refresh list. initViews builds the request from
 * the "orderCode" intent extra and posts MOBILE_QUOTE_DETAIL. Pulling down resends the same
 * request, and so does a result code of 10 from a sign-off screen, through autoRefresh. onSuccess
 * refills the list and sets the adapter's filter from the order status. Both onSuccess and
 * onFailure end the refresh indicator.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.adapter.SignForAdapter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignForActivity extends BaseActivity
        implements SwipeRefreshHelper.OnSwipeRefreshListener, GsonRequest.GsonCallBack<OrderDetailBean> {

    /**
     * ListView and SwipeRefreshLayout fields are filled by ButterKnife.bind in initViews, so they
     * are null before that call.
     */
    @BindView(R.id.lv_sign_for)
    ListView lvSignFor;
    @BindView(R.id.srl_swipe_lv)
    SwipeRefreshLayout srlSwipeLv;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * The adapter is built over items, and onSuccess notifies it after each change to that list.
     */
    private SignForAdapter adapter;
    /**
     * This same list object is passed to the adapter, so onSuccess clears and refills it in place
     * rather than replacing it.
     */
    private List<OrderDetailBean.WarehouseCosigneeListBean> items = new ArrayList<>();

    /**
     * Built once in initViews and reused by every refresh, so later requests always carry the
     * order code from the launching intent.
     */
    private JSONObject requestParams;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        srlSwipeLv.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new SignForAdapter(this,items);
        lvSignFor.setAdapter(adapter);

        // The helper wraps the swipe layout and routes pull-down gestures to onfresh on this
        // activity.
        loadMoreHelper = new SwipeRefreshHelper(srlSwipeLv);
        loadMoreHelper.setOnSwipeRefreshListener(this);

        requestParams = new JSONObject();
        // A missing extra puts a null "orderCode" into the parameters.
        requestParams.put("orderCode", getIntent().getStringExtra("orderCode"));
        GsonRequest.post("MOBILE_QUOTE_DETAIL", requestParams, this);// 请求数据填充界面
    }

    @Override
    public boolean onResult(String cmd, String result) {
        return false;
    }

    // 下拉刷新时重新请求
    @Override
    public void onfresh() {
        GsonRequest.post("MOBILE_QUOTE_DETAIL", requestParams, this);// 请求数据填充界面
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 签收成功，刷新
        if (resultCode == 10) {
            // Result code 10 is the value both sign-off screens pass to setResult after a
            // successful submit.
            com.brilarix.common.utils.Logger.e("提交刷新");
            loadMoreHelper.autoRefresh();
        }
    }

    @Override
    public void onSuccess(String cmd, @NonNull List<OrderDetailBean> data) {
        items.clear();
        // Only the first bean is read, and an empty list would throw IndexOutOfBoundsException
        // here.
        OrderDetailBean orderDetailBean = data.get(0);

        // The order status becomes the adapter's filter type once the new consignees are in the
        // list.
        String status = orderDetailBean.getAppOrderStatus();
        List<OrderDetailBean.WarehouseCosigneeListBean> clickedItems = orderDetailBean.getWarehouseCosigneeList();
        // A null consignee list shows a toast, shows the emptied list and ends the refresh.
        if (clickedItems == null) {
            ToastUtils.show("查询失败");
            adapter.notifyDataSetChanged();
            loadMoreHelper.refreshComplete();
            return;
        }

        items.addAll(clickedItems);
        adapter.setFilterType(status);
        adapter.notifyDataSetChanged();

        loadMoreHelper.refreshComplete();
    }

    @Override
    public void onFailure(String cmd, HttpException e, String err) {
        com.brilarix.common.utils.Logger.e(err);
        // Failure only logs, and the list keeps whatever it held before the request.
        loadMoreHelper.refreshComplete();
    }

    @Override
    protected String getTitleText() {
        return "配送目的地";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.backBtn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_for;
    }
}
