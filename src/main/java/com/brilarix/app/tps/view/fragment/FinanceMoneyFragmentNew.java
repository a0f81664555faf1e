/*
 * Shows a paged list of finance records fetched with the "MOBILE_ASSET_QUERY" action. The list is
 * filtered by business type, check status, route area codes, departure department, a keyword and a
 * three-month range. The search box and the widgets in a right-side drawer only change these
 * fields. Refreshes are requested through loadMoreHandler.autoRefresh(): on start, on search
 * submit, on drawer confirm and on an "EVENT_REFRESH_ORDER" event. loadData copies the fields into
 * the request, and onSuccess replaces or extends dataList. Route areas come back through the
 * SelectAddressCtrl popup callbacks, and the department comes back from FuzzySearchActivity2
 * through onActivityResult.
 */
package com.brilarix.app.tps.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilarix.common.utils.Logger;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.FinanceBean;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.SelectAddressCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.activity.FuzzySearchActivity2;
import com.brilarix.app.tps.view.adapter.BaseListAdapter;
import com.brilarix.app.tps.view.adapter.FinanceAdapterNew;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 财务中心
 */

public class FinanceMoneyFragmentNew extends BaseListFragment implements
        SelectAddressCtrl.ISelectAddressCtrl, GsonRequest.GsonCallBack<FinanceBean> {
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Built in initViews over dataList; the list is mutated in place and then notifyDataSetChanged
     * is called.
     */
    private BaseListAdapter<FinanceBean> adapter;
    /**
     * Backing list shared with the adapter; cleared by a page-0 success and by a matching sticky
     * FinanceBean event.
     */
    private List<FinanceBean> dataList = new ArrayList<>();
    /**
     * Starts as the value given to newInstance; later holds "no_check", "check_fail",
     * "check_success", "prepaid", or "" for no status filter.
     */
    private String checkStatus;
    @BindView(R.id.drawer_menu)
    DrawerLayout drawerLayout;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.choice)
    ImageView choiceIv;
    @BindView(R.id.reset)
    TextView resetTv;
    @BindView(R.id.confirm)
    TextView confirmTv;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.gx_ct)
    RadioButton gx_ct_rb;
    @BindView(R.id.zc_dp)
    RadioButton zc_dp_rb;
    @BindView(R.id.radio_group1)
    RadioGroup radioGroup1;
    @BindView(R.id.no_check)
    RadioButton no_check_rb;
    @BindView(R.id.check_fail)
    RadioButton check_fail_rb;
    @BindView(R.id.radio_group2)
    RadioGroup radioGroup2;
    @BindView(R.id.check_success)
    RadioButton check_success_rb;
    @BindView(R.id.prepaid)
    RadioButton prepaid_rb;

    /**
     * 线路始发地、线路目的地
     */
    @BindView(R.id.tv_start_area)
    TextView tvStartArea;
    @BindView(R.id.tv_dest_area)
    TextView tvDestArea;
    /**
     * 出发部门
     */
    @BindView(R.id.departure_department)
    RelativeLayout departureDepartmentRL;
    @BindView(R.id.startoff_department)
    TextView startoffdepartment;

    /**
     * 业务类型：ZC整车，GX干线
     */
    private String businessType = "ZC";
    /**
     * Null means no route filter at that end; the matching label then reads "全国".
     */
    private String startAreaCode;
    private String destAreaCode;
    /**
     * Both stay "" until a department is picked in onActivityResult, and are cleared when ZC is
     * chosen or on reset.
     */
    private String departureDeptName = "";
    private String departureDeptCode = "";
    /**
     * 关键字查询条件
     */
    private String orderCode;
    /**
     * 是否正在选择线路始发地
     */
    private boolean selectingStartArea;
    /**
     * 是否近三个月
     */
    private boolean threeMonthsRange = true;

    /**
     * Stores the status under "checkStatus", the key initArguments reads back.
     */
    public static FinanceMoneyFragmentNew newInstance(String str) {
        FinanceMoneyFragmentNew fragment = new FinanceMoneyFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("checkStatus", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created in initViews; every refresh goes through it, and onSuccess and onFailure reset its
     * loading state.
     */
    private SwipeRefreshHelper loadMoreHandler;

    @Override
    protected void initArguments() {
        // With no arguments, checkStatus keeps its default null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            checkStatus = arguments.getString("checkStatus");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_money;
    }

    @Override
    protected void initViews() {
        // The adapter receives the status held at this moment; later changes to checkStatus are
        // not passed to it here.
        adapter = new FinanceAdapterNew(checkStatus);
        adapter.setData(dataList);
        lv.setAdapter(adapter);
        loadMoreHandler = setupLoadMore(lv, adapter, srl);
        // Clears the route codes before the first refresh, so that request has no route filter,
        // businessType "ZC" and the three-month range.
        startAreaCode = null;
        destAreaCode = null;
        loadMoreHandler.autoRefresh();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A keyword search drops the status filter and the three-month limit, but keeps
                // the area and department filters. The type comes from the keyword: "ZC123" gives
                // ZC, "AB123" gives GX.
                orderCode = query.trim();
                checkStatus = "";
                if (orderCode.contains("ZC")) {
                    businessType = "ZC";
                } else {
                    businessType = "GX";
                }
                threeMonthsRange = false;
                loadMoreHandler.autoRefresh();
                // Returning false leaves the rest of submit handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search view expands it.
                searchView.setIconified(false);
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the filter icon while search is open; onClose shows it again and clears
                // orderCode without starting a refetch.
                choiceIv.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orderCode = "";
                choiceIv.setVisibility(View.VISIBLE);
                return false;
            }
        });
        choiceIv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onClick(View view) {
                // Toggles the right-side filter drawer.
                if (drawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Route filters apply only to ZC and department filters only to GX (see
                // onStartAreaClicked and the department click). Switching type therefore clears
                // the filter the new type cannot use.
                if (checkedId == gx_ct_rb.getId()) {
                    if (gx_ct_rb.isChecked()) {
                        businessType = "GX";
                        startAreaCode = null;
                        resetArea(tvStartArea);
                        destAreaCode = null;
                        resetArea(tvDestArea);
                    }
                } else if (checkedId == zc_dp_rb.getId()) {
                    if (zc_dp_rb.isChecked()) {
                        businessType = "ZC";
                        startoffdepartment.setText("");
                        departureDeptName = "";
                        departureDeptCode = "";
                    }
                }
            }
        });
        // radioGroup1 and radioGroup2 act as one four-way status choice split over two groups.
        // Picking in one clears the other. The clearCheck call reaches the other listener with id
        // -1, which matches no branch, so the new checkStatus survives.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.no_check) {
                    if (no_check_rb.isChecked()) {
                        checkStatus = "no_check";
                        radioGroup2.clearCheck();
                    }
                } else if (checkedId == R.id.check_fail) {
                    if (check_fail_rb.isChecked()) {
                        checkStatus = "check_fail";
                        radioGroup2.clearCheck();
                    }
                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.prepaid) {
                    if (prepaid_rb.isChecked()) {
                        checkStatus = "prepaid";
                        radioGroup1.clearCheck();
                    }
                } else if (checkedId == R.id.check_success) {
                    if (check_success_rb.isChecked()) {
                        checkStatus = "check_success";
                        radioGroup1.clearCheck();
                    }
                }
            }
        });
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the filter UI and fields but starts no fetch. orderCode and
                // threeMonthsRange are left as they are.
                radioGroup.clearCheck();
                radioGroup1.clearCheck();
                radioGroup2.clearCheck();
                startoffdepartment.setText("");
                departureDeptName = "";
                departureDeptCode = "";
                businessType = "ZC";
                checkStatus = "";
                startAreaCode = null;
                resetArea(tvStartArea);
                destAreaCode = null;
                resetArea(tvDestArea);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming always restores the three-month window, even after a keyword search
                // turned it off.
                threeMonthsRange = true;
                if (gx_ct_rb.isChecked() == false && zc_dp_rb.isChecked() == false) {
                    //若没选择业务类型，不可查询
                    ToastUtils.show("请先选择业务类型");
                    return;
                }
                // The radio state is re-read here instead of relying on the listeners, so the
                // request matches what the drawer shows.
                businessType = gx_ct_rb.isChecked() ? "GX" : "ZC";
                if (no_check_rb.isChecked()) {
                    checkStatus = "no_check";
                } else if (check_fail_rb.isChecked()) {
                    checkStatus = "check_fail";
                } else if (check_success_rb.isChecked()) {
                    checkStatus = "check_success";
                } else if (prepaid_rb.isChecked()) {
                    checkStatus = "prepaid";
                }
                // With no status checked, the status filter is sent empty.
                if (no_check_rb.isChecked() == false && check_fail_rb.isChecked() == false
                        && check_success_rb.isChecked() == false
                        && prepaid_rb.isChecked() == false) {
                    //若都没有选择认领状态，置认领状态为“”
                    checkStatus = "";
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
                loadMoreHandler.autoRefresh();
            }
        });

        // The department picker is reachable only when ZC is not selected. Request code 100 is the
        // one onActivityResult checks.
        departureDepartmentRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当选择整车时，不支持出发部门查询
                if (zc_dp_rb.isChecked()) {
                    ToastUtils.show("整车不支持出发部门查询");
                    return;
                }
                Intent intent = new Intent(getActivity(), FuzzySearchActivity2.class);
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * Rewrites every filter key on each call, so stale values from an earlier request never
     * linger. Null area codes are put in as null, and intervalDate is "threeMonths" or "".
     */
    @Override
    protected void loadData() {
        params.put("businessType", businessType);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        params.put("checkStatus", checkStatus);
        params.put("departureDeptName", departureDeptName);
        params.put("departureDeptCode", departureDeptCode);
        //线路始发地和线路目的地
        params.put("departure", startAreaCode);
        params.put("arrivals", destAreaCode);
        params.put("orderCode", orderCode);
        if (threeMonthsRange) {
            params.put("intervalDate", "threeMonths");
        } else {
            params.put("intervalDate", "");
        }
        // Results arrive at onSuccess or onFailure, since this fragment is the callback.
        GsonRequest.post("MOBILE_ASSET_QUERY", params, this);
    }

    /**
     * Part of ISelectAddressCtrl; returns false for every key.
     */
    @Override
    public boolean onResult(String key, String value) {
        return false;
    }

    /**
     * The route-origin picker is refused for GX. The popup's first argument is true once the label
     * holds something other than "全国". selectingStartArea tells the shared popup callbacks which
     * end to update.
     */
    @OnClick(R.id.tv_start_area)
    public void onStartAreaClicked(View v) {
        if (gx_ct_rb.isChecked()) {
            ToastUtils.show("干线不支持线路查询");
            return;
        }
        selectingStartArea = true;
        SelectAddressCtrl.instance().showAddressPopup(!tvStartArea.getText().equals("全国"), v, this);
    }

    @OnClick(R.id.tv_dest_area)
    public void onEndAreaClicked(View v) {
        if (gx_ct_rb.isChecked()) {
            ToastUtils.show("干线不支持线路查询");
            return;
        }
        selectingStartArea = false;
        SelectAddressCtrl.instance().showAddressPopup(!tvDestArea.getText().equals("全国"), v, this);
    }

    /**
     * Any EventBus string event is delivered here on the main thread; only "EVENT_REFRESH_ORDER"
     * triggers a refetch.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        if ("EVENT_REFRESH_ORDER".equals(event)) {
            loadMoreHandler.autoRefresh();
        }
    }

    /**
     * Sticky, so a FinanceBean posted before registration is still delivered. When its status
     * equals checkStatus, the whole list is replaced by that one record.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(FinanceBean message) {
        if (checkStatus.equals(message.getCheckStatus()) == false) {
            return;
        }
        dataList.clear();
        dataList.add(message);
        adapter.notifyDataSetChanged();
    }


    /**
     * Page 0 replaces the list and later pages append. Load-more stops when a page has fewer than
     * 10 rows: 7 rows sets no-more-data, but exactly 10 leaves it enabled, so the next page may
     * come back empty.
     */
    @Override
    public void onSuccess(String actionName, List<FinanceBean> object) {
        if (pageIndex == 0) {
            dataList.clear();
        }
        dataList.addAll(object);
        adapter.notifyDataSetChanged();
        resetLoadMore(loadMoreHandler);
        loadMoreHandler.setLoadMoreEnable(true);
        if (object.size() < 10) {
            loadMoreHandler.setNoMoreData();
        }
    }

    @Override
    public void onFailure(String actionName, HttpException e, String error) {
        resetLoadMore(loadMoreHandler);
        // Steps pageIndex back after a failure, so a failed page-2 request leaves it at 1 and the
        // next load-more asks for page 2 again.
        if (pageIndex > 0) pageIndex--;
    }

    /**
     * Writes the picked area to whichever end selectingStartArea names and shows it with the blue
     * style.
     */
    @Override
    public void onAddressConfirmClick(String address, String areaCode) {
        if (selectingStartArea) {
            setAreaText(tvStartArea, address);
            startAreaCode = areaCode;
        } else {
            setAreaText(tvDestArea, address);
            destAreaCode = areaCode;
        }
        SelectAddressCtrl.instance().hideAddressPopup();
    }

    @Override
    public void onAddressClearClick() {
        if (selectingStartArea) {
            startAreaCode = null;
            resetArea(tvStartArea);
        } else {
            destAreaCode = null;
            resetArea(tvDestArea);
        }
        SelectAddressCtrl.instance().hideAddressPopup();
    }

    /**
     * "全国" in gray marks "no route filter"; the area click handlers compare against this exact
     * text.
     */
    private void resetArea(TextView textView) {
        textView.setText("全国");
        textView.setTextColor(UiUtils.getColorStateList(R.color.tv_black_gray_selector));
    }

    private void setAreaText(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(UiUtils.getColorStateList(R.color.tv_blue_gray_selector));
    }

    /**
     * Accepts only request 100 with result code 120. The locals shadow the fields, hence the
     * explicit this. assignments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 120) {
            Logger.d("hello2020" + data);
            String departureDeptName = data.getStringExtra("departureDeptName");
            String departureDeptCode = data.getStringExtra("departureDeptCode");
            startoffdepartment.setText(departureDeptName);
            this.departureDeptName = departureDeptName;
            this.departureDeptCode = departureDeptCode;
        }
    }

}
