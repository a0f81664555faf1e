/*
 * Shows a bottom half-screen list of the driver's orders, fetched page by page, and returns the
 * tapped order's number to the caller. onCreate resizes the window to full width and half the
 * screen height and anchors it to the bottom. The page field is shared: pull-to-refresh sets it to
 * 0 and load-more increments it. loadOrders sends that page with the stored vehicle, phone and
 * user type and, on success, clears the list only for page 0 before appending. A reply with fewer
 * than 20 items tells the adapter that nothing more can be loaded.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.adapter.XRecyclerViewAdapter;
import com.brilarix.app.tps.adapter.XViewHolder;
import com.brilarix.app.tps.adapter.decoration.DividerDecoration;
import com.brilarix.app.tps.bean.ResAbnormalOrder;
import com.brilarix.app.tps.common.util.AppContextHolder;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.model.GsonRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl;
    private RecyclerView recyclerView;
    private Handler mHandler = new Handler();
    private List<ResAbnormalOrder> list;
    private OrderListAdapter adapter;
    private ImageView back;
    /**
     * Starts at -1 so that a single increment by the load-more listener gives page 0, the page
     * that replaces the list.
     */
    private int page = -1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_order);
        // Finishes the activity when the user touches outside its window, which here is the area
        // above the half-height sheet configured below.
        setFinishOnTouchOutside(true);
        int screenWidth = AppContextHolder.INSTANCE.getScreenSize()[0];
        int screenHeight = AppContextHolder.INSTANCE.getScreenSize()[1];
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = window.getDecorView();
        // Clearing the decor view padding lets the content span the full width assigned below.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenWidth;
        // Half the screen height, truncated to int; for example, a 1920-pixel-high screen gives a
        // 960-pixel window.
        wl.height = (int) (screenHeight * 0.5);
        window.setAttributes(wl);
        list = new ArrayList<>();
        srl = (SwipeRefreshLayout) findViewById(R.id.srf);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.main_color);
        recyclerView.addItemDecoration(new DividerDecoration(Color.parseColor("#C4C4C4"), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderListAdapter(recyclerView, list);
        // Returns the order number under "result" with result code 200 rather than RESULT_OK, so
        // the caller has to test for 200.
        adapter.setOnItemClickListener((v, position) -> {
            Intent intent = new Intent();
            intent.putExtra("result", adapter.getItem(position).getOrderNo());
            setResult(200, intent);
            finish();
        });
        adapter.setLoadMoreEnabled(true);
        adapter.setOnLoadMoreListener(new XRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both callbacks advance the page before loading, and the request runs 100 ms
                // later on the main-thread Handler.
                page = page + 1;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        loadOrders();
                    }
                }, 100);
            }

            @Override
            public void onReload() {
                page = page + 1;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        loadOrders();
                    }
                }, 100);
            }
        });
        recyclerView.setAdapter(adapter);
        Log.d("ServiceOrderActivity", "UI thread=" + Thread.currentThread().getId());
    }

    private void loadOrders() {
        JSONObject body = new JSONObject();
        body.put("vehicleNo", PrefUtils.getString("keyCarNum", ""));
        body.put("phone", PrefUtils.getString("keyPhoneNum", ""));
        body.put("userType", PrefUtils.getString("keyPersonType", ""));
        // page and pageSize are sent as strings, for example "0" and "20".
        body.put("page", "" + page);
        body.put("pageSize", "" + pageSize);
        GsonRequest.post("MOBILE_APP_QUERYORDER_DRIVER", body, new GsonRequest.GsonCallBack<ResAbnormalOrder>() {
            @Override
            public void onSuccess(String url, List<ResAbnormalOrder> beans) {
                Log.d("ServiceOrderActivity", "beans:" + beans.toString());
                // Only a page-0 reply replaces the list; later pages append, so page 2 adds up to
                // 20 rows after the 40 already shown.
                if (page == 0) {
                    list.clear();
                }
                list.addAll(beans);
                adapter.notifyDataSetChanged();
                // 20 matches pageSize; any shorter page, including an empty one, switches
                // load-more off.
                if (beans.size() < 20) {
                    adapter.setNoMore();
                }
            }

            @Override
            public void onFailure(String url, HttpException exception, String failureReasons) {
                Log.d("ServiceOrderActivity", "failureReasons:" + failureReasons);
            }

            @Override
            public boolean onResult(String url, String result) {
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // The page reset happens inside the delayed task, so a refresh always reloads from the
        // first page and clears the list when that reply arrives.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                page = 0;
                loadOrders();
                srl.setRefreshing(false);
            }
        }, 100);
    }

    /**
     * Binds each order to a dome_item row that shows its 1-based position and order number;
     * position 0 shows "1  :" followed by the number.
     */
    static class OrderListAdapter extends XRecyclerViewAdapter<ResAbnormalOrder> {

        public OrderListAdapter(RecyclerView recyclerView, List<ResAbnormalOrder> data) {
            super(recyclerView, data, R.layout.dome_item);
        }

        @Override
        public void convert(XViewHolder holder, ResAbnormalOrder item, int position) {
            holder.setText(R.id.text, (position + 1) + "  :" + item.getOrderNo());
        }
    }
}
