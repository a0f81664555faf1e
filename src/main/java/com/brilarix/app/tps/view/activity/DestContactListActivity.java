/*
 * Lists the destination contacts of one order, fetched with the MOBILE_QUOTE_DETAIL request keyed
 * by the orderCode intent extra. initViews binds views, attaches the adapter to the contacts list
 * and sends the first request; pull-to-refresh sends the same saved requestParams again.
 * GsonRequest answers through onSuccess, which replaces the list contents from the first returned
 * bean, or onFailure, and both end the refresh indicator through the SwipeRefreshHelper.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.adapter.BaseListAdapter;
import com.brilarix.app.tps.view.adapter.DestContactAdapter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名:DestContactListActivity
 * @描述:目的地联系人列表
 */
public class DestContactListActivity extends BaseActivity implements SwipeRefreshHelper.OnSwipeRefreshListener, GsonRequest.GsonCallBack<OrderDetailBean> {

	@BindView(R.id.lv_contact) ListView           lvContact;
	@BindView(R.id.srl_swipe_lv) SwipeRefreshLayout srlSwipeLv;

	private DestContactAdapter                     adapter;
	/**
	 * Cleared and refilled in place by onSuccess, after which the adapter is notified.
	 */
	private List<OrderDetailBean.WarehouseCosigneeListBean> contacts = new ArrayList<>();
	private SwipeRefreshHelper loadMoreHelper;
	/**
	 * Built once in initViews and reused by onfresh, so every refresh asks for the same orderCode.
	 */
	private JSONObject                             requestParams;

	@Override
	protected String getTitleText() {
		return "地址列表";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dest_contact_list;
	}

	@Override
	protected int getBackButtonId() {
		return R.id.back_btn;
	}

	@Override
	protected void initViews() {
		// Must run before the setup below, because setupListView uses lvContact and srlSwipeLv.
		ButterKnife.bind(this);
		adapter = new DestContactAdapter();
		adapter.setData(contacts);
		//设置Adapter
		loadMoreHelper = setupListView(lvContact, adapter, srlSwipeLv);

		requestParams = new JSONObject();
		requestParams.put("orderCode", getIntent().getStringExtra("orderCode"));
		// First load; the result comes back through onSuccess or onFailure, since this activity is
		// the callback.
		GsonRequest.post("MOBILE_QUOTE_DETAIL", requestParams, this);
	}

	private SwipeRefreshHelper setupListView(ListView lv, BaseListAdapter adapter, SwipeRefreshLayout swipeRefreshLayout) {
		lv.setAdapter(adapter);

		//设置刷新时显示的颜色
		setupColorScheme(swipeRefreshLayout);

		SwipeRefreshHelper helper = new SwipeRefreshHelper(swipeRefreshLayout);
		helper.setLoadMoreEnable(true);
		//设置刷新接口回调
		helper.setOnSwipeRefreshListener(this);
		helper.setLoadMoreEnable(false);
		return helper;
	}
	private void setupColorScheme(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	@Override
	public boolean onResult(String url, String data) {
		return false;
	}

	@Override
	public void onSuccess(String url, @NonNull List<OrderDetailBean> data) {
		contacts.clear();
		// Only the first bean's consignee list is used; a null list leaves contacts empty after
		// the clear, so the screen shows no rows.
		final List<OrderDetailBean.WarehouseCosigneeListBean> contactList = data.get(
				0).getWarehouseCosigneeList();
		if (contactList != null) contacts.addAll(contactList);
		adapter.notifyDataSetChanged();
		// Stops the refresh indicator whether the load came from initViews or from a pull.
		loadMoreHelper.refreshComplete();
	}

	@Override
	public void onFailure(String url, HttpException httpException, String strMsg) {
		// Failures are logged and the refresh ends; the list keeps its previous contents.
		com.brilarix.common.utils.Logger.e(strMsg);
		loadMoreHelper.refreshComplete();
	}

	@Override
	public void onfresh() {
		GsonRequest.post("MOBILE_QUOTE_DETAIL", requestParams, this);
	}
}
