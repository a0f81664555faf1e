/*
 * Shows one transport order, fetched by the "orderCode" intent extra, and drives the driver's next
 * step on it. initViews posts MOBILE_QUOTE_DETAIL, and onSuccess passes the first bean to
 * showOrderDetail. showOrderDetail gets confirmBtnText from OrderController and uses it to build
 * the footer buttons, addresses, detail rows, feedback, photos, child orders and goods pictures.
 * Button taps, EventBus string events and popups then send start, arrival, report, carrier-confirm
 * or refusal requests, most of them through the shared params object. For CT orders the phone must
 * first be within 2000 m of a reference point. Replies other than detail or start show a toast,
 * broadcast EVENT_REFRESH_ORDER and close the screen.
 */
package com.brilarix.app.tps.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.bean.OrderVehicleBean;
import com.brilarix.app.tps.bean.ReqVehicleTask;
import com.brilarix.app.tps.bean.ResVehicleTask;
import com.brilarix.app.tps.bean.SpecialLineReq;
import com.brilarix.app.tps.common.util.BitmapUtils;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.AppContextHolder;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.common.util.BeanUtils;
import com.brilarix.app.tps.common.constants.AppConstants;
import com.brilarix.app.tps.controller.ImageCtrl;
import com.brilarix.app.tps.controller.MyCarsCtrl;
import com.brilarix.app.tps.controller.OrderController;
import com.brilarix.app.tps.controller.PickUpCtrl;
import com.brilarix.app.tps.controller.VehicleTaskCtrl;
import com.brilarix.app.tps.model.EditDetailCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.model.LocationModel;
import com.brilarix.app.tps.model.PermissionModel;
import com.brilarix.app.tps.model.PopupModel;
import com.brilarix.app.tps.navigation.NaviModel;
import com.brilarix.app.tps.util.CommonExtensionsKt;
import com.brilarix.app.tps.util.ImageExtensionsKt;
import com.brilarix.app.tps.view.adapter.ChildOrderAdapter;
import com.brilarix.app.tps.view.adapter.FeedbackPhotoAdapter;
import com.brilarix.app.tps.view.adapter.OrderDetailPhotoAdapter;
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration;
import com.brilarix.app.tps.view.adapter.VehicleTasksAdapter;
import com.brilarix.app.tps.view.customview.FlexibleLayout;
import com.brilarix.common.utils.StringUtil;
import com.brilarix.tps.luoyiapp.dialog.SignatureDialog;
import com.lidroid.xutils.exception.HttpException;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own callback for the detail request and for most later requests, for the
 * refusal confirm dialog and for FlexibleLayout edit taps, so onSuccess, onConfirm and onEditField
 * all land here and branch on the request tag or edit info.
 */
public class OrderDetailActivity extends BaseActivity
        implements UiUtils.DialogCallback, GsonRequest.GsonCallBack<OrderDetailBean>, PopupModel.IPopupModel, FlexibleLayout.EditCallback {
    /**
     * Opens clazz with this order's code as the "orderCode" extra. It reads detail, so it can only
     * run after the first detail response has been shown; showDestAddresses checks for that before
     * calling it.
     */
    public void startActivityFor(Class<?> clazz) {
        Intent intent = new Intent(UiUtils.getContext(), clazz);
        intent.putExtra("orderCode", detail.getOrderCode());
        UiUtils.startActivity(intent);
    }

    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.fl_detail)
    FlexibleLayout flDetail;
    @BindView(R.id.fl_detail1)
    FlexibleLayout flDetail1;
    @BindView(R.id.ll_order_detail_foot_btns)
    LinearLayout llFootBtn;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.btn_refuse)
    Button btnRefuse;
    @BindView(R.id.btnFeedback)
    Button btnFeedback;
    @BindView(R.id.btnPickUp)
    Button btnPickUp;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_order_state)
    TextView tvOrderState;
    @BindView(R.id.tvStartAddress)
    TextView tvStartAddress;
    @BindView(R.id.tv_start_detail_address)
    TextView tvStartDetailAddress;
    @BindView(R.id.tvDestAddress)
    TextView tvDestAddress;
    @BindView(R.id.tv_dest_detail_address)
    TextView tvDestDetailAddress;
    @BindView(R.id.ivRevertDetail)
    ImageView ivRevertDetail;
    @BindView(R.id.rlVehicleTask)
    RelativeLayout rlVehicleTask;
    @BindView(R.id.sv_order_detail)
    ScrollView svOrderDetail;
    @BindView(R.id.tvDetailInfo)
    TextView tvDetailInfo;
    /**
     * This view is shown only while the time table is shown, which showDetailFields decides: it
     * stays hidden while the status is "待承运".
     */
    @BindView(R.id.ceshi)
    TextView tv;
    /**
     * Holds the time table rows. addTimeTableRow always inserts at index 1, so each new row goes
     * below the container's first child and above the rows added before it.
     */
    @BindView(android.support.design.R.id.container)
    LinearLayout linearLayout;
    @BindView(R.id.rv_upload_photo)
    RecyclerView rvUploadPhoto;
    /**
     * Created only in loadUploadPhotos. onActivityResult forwards photo results to it.
     */
    private OrderDetailPhotoAdapter photoAdapter;
    /**
     * The next-station chooser built in handleAvenueSelection. Its own buttons dismiss it through
     * this field, so the field must be assigned before any of those buttons can be tapped.
     */
    private AlertDialog dialog;
    @BindView(R.id.rv_feedback_img)
    RecyclerView rvFeedbackImg;
    @BindView(R.id.iv_photo)
    ImageView iv;
    @BindView(R.id.iv_rl)
    RelativeLayout relativeLayout;
    @BindView(R.id.rvChildOrder)
    RecyclerView rvChildOrder;
    @BindView(R.id.tvChildOrder)
    TextView tvChildOrder;
    @BindView(R.id.tv_goods_pics)
    TextView tvGoodsPic;
    @BindView(R.id.rv_goods_pics)
    RecyclerView rvGoodsPics;
    @BindView(R.id.revert_detail)
    TextView jiazhuangtv;
    @BindView(R.id.lv_task_list)
    ListView lv;
    @BindView(R.id.rlFeedbackTitle)
    TextView tvFeedbackTitle;
    @BindView(R.id.tvFeedbackContent)
    TextView tvFeedbackContent;
    @BindView(R.id.llFeedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_photo_title)
    LinearLayout llPhotoTitle;
    @BindView(R.id.ivCustomerSignature)
    ImageView ivCustomerSignature;
    @BindView(R.id.llCustomerSignature)
    LinearLayout llCustomerSignature;

    /**
     * Starts as the "keyCarNum" preference, or "" when that is missing. For car-group accounts
     * fetchCarNumThenDetermine replaces it with the number from MyCarsCtrl. It is sent as
     * "vehicleid" when confirming or refusing.
     */
    private String carNum;

    /**
     * One request body reused across the screen's life. initViews seeds it with the order code,
     * and later steps add field edits, driver info, signatures and avenueId, so every key written
     * earlier is still sent by each later request that posts it.
     */
    private JSONObject params;
    /**
     * Null until the first MOBILE_QUOTE_DETAIL response is shown. A later reload replaces it with
     * the new bean.
     */
    private OrderDetailBean detail;

    /**
     * The same list object is handed to photoAdapter, so loadUploadPhotos adds the resolved images
     * straight into what the adapter displays.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * After showTimeTable runs, this holds the report code of the last row in reversed order whose
     * code is not empty, which is the first such row in the server's order.
     */
    private String reportCode;
    /**
     * rightLat, rightLon and rightAddress hold the arrival target that handleAvenueSelection
     * picks. They are read by the distance check and by its toast.
     */
    private String rightLat;
    private String rightLon;
    private String rightAddress;
    //显示确认按钮的文字内容
    private String confirmBtnText;
    /**
     * Backed by taskInfoList. gettransportTaskInfoEnityList refills that list in place and then
     * notifies this adapter.
     */
    private VehicleTasksAdapter vehicleTaskAdapter;
    private List<ResVehicleTask.TransportTaskInfoEnity> taskInfoList = new ArrayList<>();
    /**
     * Rows this activity inserted into other layouts. They are kept so a reload can remove exactly
     * these rows before adding fresh ones, which stops duplicates when the detail is fetched
     * again.
     */
    private final List<View> passDepartmentRows = new ArrayList<>();
    private final List<View> timeTableRows = new ArrayList<>();
    /**
     * The chosen next station for CT arrivals, or "" when the order has no avenue list.
     * postArrival sends it only for CT orders.
     */
    private String avenueId;

    /**
     * Popup handler for the driver-info choice. "Fill in" collects driver details and then
     * confirms the carrier; "skip" confirms without them. Both then hide the same
     * SELECT_INPUT_DRIVER_INFO popup.
     */
    private PopupModel.IPopupModel popupCallback = new PopupModel.IPopupModel() {
        @Override
        public void initPopupData(View view) {
            Button btnFillInDriverInfo = (Button) view.findViewById(R.id.btnFillInDriverInfo);
            Button btnSkipOver = (Button) view.findViewById(R.id.btnSkipOver);
            btnFillInDriverInfo.setOnClickListener(v -> {
                submitDriverInfoAndConfirm();
                PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_INPUT_DRIVER_INFO());
            });
            btnSkipOver.setOnClickListener(v -> {
                postLtlConfirm();
                PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_INPUT_DRIVER_INFO());
            });
        }

        @Override
        public void initPopupView(View view) {

        }
    };

    @Override
    public void initPopupData(View view) {

    }

    @Override
    public void initPopupView(View view) {

    }

    @Override
    public boolean onResult(String tag, String result) {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "订单详情";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.btn_back;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViews() {
        // Clearing the window background leaves the layout to draw the whole screen.
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. From here until then this instance receives the
        // string events and the vehicle-task lists handled below.
        EventBus.getDefault().register(this);
        params = new JSONObject();
        vehicleTaskAdapter = new VehicleTasksAdapter();

        // All three keys carry the same order code, because the different requests that reuse
        // params read it under different names.
        String orderCode = getIntent().getStringExtra("orderCode");
        params.put("orderCode", orderCode);
        params.put("trandaction", orderCode);
        params.put("quotationNumber", orderCode);
        com.brilarix.common.utils.Logger.d("***111***");
        // The footer stays hidden until showFootButtons or showPickUpButton decides from the
        // loaded detail which buttons apply.
        llFootBtn.setVisibility(View.GONE);
        com.brilarix.common.utils.Logger.d("***222***");

        carNum = PrefUtils.getString("keyCarNum", "");

        UiUtils.showLoading("加载中...", false);
        // The reply comes back through onSuccess with tag MOBILE_QUOTE_DETAIL, and that is what
        // fills the whole screen.
        GsonRequest.post("MOBILE_QUOTE_DETAIL", params, this);
        // The list adapter is bound to taskInfoList up front. Vehicle tasks that arrive later only
        // need a data-changed notification, not a new adapter.
        vehicleTaskAdapter.setData(taskInfoList);
        lv.setAdapter(vehicleTaskAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops a finished screen from receiving order events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefreshed(String event) {
        switch (event) {
            case "EVENT_REFRESH_ORDER":
                // The default branch of onSuccess also posts this event, so a successful submit
                // from any instance closes every OrderDetailActivity still registered, this one
                // included.
                finish();
                break;
            case "EVENT_FEEDBACK_SUCCESS":
                // Fetching again runs showOrderDetail once more. That is why pass-department and
                // time-table rows are tracked and removed before being rebuilt.
                GsonRequest.post("MOBILE_QUOTE_DETAIL", params, this);
                break;
            default:
                break;
        }

        if (event.contains("EVENT_TRANSMIT_DATA")) {
            // Skips 19 characters, the length of "EVENT_TRANSMIT_DATA". For example,
            // "EVENT_TRANSMIT_DATAabc" shows "abc". The bare event "EVENT_TRANSMIT_DATA" empties
            // the text and then starts the arrival flow below.
            tvDetailInfo.setText(event.substring(19));
        }

        if (event.equals("EVENT_FA_CHE")) {
            // Same start rule as the confirm button, minus the location check. A special-line
            // order whose vehicle number is the "无" placeholder first asks for driver details.
            if (OrderController.INSTANCE.isSpecialLine() && detail.getVehicleNo().equals("无")) {
                postDriverStartWithInfo();
            } else {
                postDriverStart();
            }
        }
        if (event.equals("EVENT_TRANSMIT_DATA")) {
            // Special-line pilot orders submit special-line information first, and that step then
            // posts the arrival itself.
            if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                submitSpecialInfo();
            } else {
                postArrival();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gettransportTaskInfoEnityList(List<ResVehicleTask.TransportTaskInfoEnity> event) {
        for (Object item : event) {
            if (!(item instanceof ResVehicleTask.TransportTaskInfoEnity))
                return;
        }
        // Clearing and refilling the existing list, rather than replacing it, keeps the adapter
        // pointing at the same object.
        taskInfoList.clear();
        taskInfoList.addAll(event);
        vehicleTaskAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSuccess(String tag, List<OrderDetailBean> list) {
        switch (tag) {
            case "MOBILE_QUOTE_DETAIL":
                showOrderDetail(list);
                break;
            case "MOBILE_DRIVERSTART_TPS":
                NaviModel.INSTANCE.navigate1(detail.getDepartureAddress(), detail.getArrivalAddress(), detail.getQueryRightLonLatList());
                break;
            default:
                ToastUtils.show("提交成功");
                // Broadcasting before finish lets list screens reload. Any other open detail
                // screen also closes, through onDataRefreshed.
                EventBus.getDefault().post("EVENT_REFRESH_ORDER");
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String tag, HttpException e, String msg) {
        com.brilarix.common.utils.Logger.e(msg);
    }

    private void showOrderDetail(List<OrderDetailBean> list) {
        // An empty reply leaves detail as it was, which is null on the first load, so buttons that
        // read detail must not yet be usable. The footer was hidden in initViews for that reason.
        if (list.size() == 0) {
            ToastUtils.show("查询失败");
            return;
        }
        detail = list.get(0);

        // Debug logging only. It is wrapped because an empty coordinate or avenue list would throw
        // here and must not stop the screen from being built.
        try {
            com.brilarix.common.utils.Logger.d("@@@detailhahaha" + detail.getQueryRightLonLatList().get(0).getDepartLat());
            com.brilarix.common.utils.Logger.d("@@@detailhaha" + detail.getQueryRightLonLatList().get(0).getDepartLon());
            com.brilarix.common.utils.Logger.d("detail" + detail.getAvenueList().size());
            com.brilarix.common.utils.Logger.d("@@@address" + detail.getRightAddress());
            for (int i = 0; i < detail.getAvenueList().size(); i++) {
                com.brilarix.common.utils.Logger.d("detail" + detail.getAvenueList().get(i).getDeptName() + detail.getAvenueList().get(i).getAvenueId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理字段为空的情况
        BeanUtils.setDefaultValues(detail, "无");
        // Stores the bean and code in the shared OrderController, which the isSpecialLine, display
        // and submit helpers used below read from.
        OrderController.INSTANCE.setDetail(detail);
        OrderController.INSTANCE.setOrderCode(detail.getOrderCode());

        // Every later branch keys off this text: which footer buttons appear, whether photo upload
        // mode is used, and what the confirm button does in onBtnConfirmClicked. An empty string
        // means no footer action.
        confirmBtnText = OrderController.INSTANCE.getConfirmBtnText(detail.getOrderCode(),
                detail.getAppOrderStatus(), detail.getOrderType(),
                detail.getSignedCount(), detail.getSignTotalCount(), true);

        //1.底部按钮
        showFootButtons();
        //2.顶部地址部分
        showAddresses();
        //3.详情部分
        showDetailFields();
        //7.货物反馈
        showFeedback();
        //4.图片部分
        if ("到达照片上传".equals(confirmBtnText)) {
            // Runs after showFootButtons because it hides the footer again. showPickUpButton then
            // runs after it and may bring the footer back with only the pick-up button, so
            // reordering these calls changes which buttons end up visible.
            showPhotoUploadMode();
        }
        showPickUpButton();

        //8.显示子运单号
        showChildOrders();

        showGoodsPics();

        // For ZC orders at the arrival step, and where showPickUpButton left 派送 as the only
        // button, the confirm button stays hidden; otherwise it is shown.
        if (confirmBtnText.equals("到达") && detail.getOrderCode().startsWith("ZC")) {
            btnConfirm.setVisibility(View.GONE);
        } else if (!("到达照片上传".equals(confirmBtnText) && OrderController.INSTANCE.displayBtnPickUp(confirmBtnText, detail.getDeliveryOrderType())
                && PickUpCtrl.pickUpType == PickUpCtrl.PickUpType.PICK_UP_S)) {
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }

    private void showGoodsPics() {
        // Both null and empty lists leave the title and list hidden.
        if (detail.getUrlOrderImgList() != null && detail.getUrlOrderImgList().size() > 0) {
            tvGoodsPic.setVisibility(View.VISIBLE);
            ImageCtrl.INSTANCE.showPics(rvGoodsPics, detail.getUrlOrderImgList());
        }
    }

    private void showChildOrders() {
        // Returns early when there are no child orders, so the title stays hidden and no adapter
        // is attached.
        List<OrderDetailBean.ArteryTrunkEntity> list = detail.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        tvChildOrder.setVisibility(View.VISIBLE);
        ChildOrderAdapter adapter = new ChildOrderAdapter(list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChildOrder.setLayoutManager(linearLayoutManager);
        rvChildOrder.setAdapter(adapter);
    }

    private void showFeedback() {
        // Attaches the image grid first and uses its returned flag. The section is shown when
        // there is at least one image path or when the feedback text is something other than "无".
        Boolean isImgVisible = setupFeedbackImages(rvFeedbackImg);
        String feedback = detail.getFeedbackStr();

        tvFeedbackContent.setText(feedback);

        if (isImgVisible || !feedback.equals("无")) {
            tvFeedbackTitle.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.VISIBLE);
        }
    }

    private void showFootButtons() {
        // With an empty action text the footer stays hidden. Otherwise the confirm button takes
        // the text, and refuse and feedback are added when OrderController allows them for that
        // text; feedback also depends on isPilot.
        if (!confirmBtnText.equals("")) {
            llFootBtn.setVisibility(View.VISIBLE);
            btnConfirm.setText(confirmBtnText);
            if (OrderController.INSTANCE.displayBtnRefuse(confirmBtnText)) {
                btnRefuse.setVisibility(View.VISIBLE);
            }
            if (OrderController.INSTANCE.displayBtnFeedback(confirmBtnText, detail.getIsPilot())) {
                btnFeedback.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPickUpButton() {
        // pickUpType is static on PickUpCtrl, so the value set here from cargoDeliveryState is
        // shared with showOrderDetail's final visibility check and with the pick-up click
        // handlers.
        if (!confirmBtnText.equals("") && OrderController.INSTANCE.displayBtnPickUp(confirmBtnText, detail.getDeliveryOrderType())) {
            PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(detail.getCargoDeliveryState());
            btnPickUp.setText(PickUpCtrl.pickUpType.getType());

            // When the action is "确认承运", the pick-up button sits beside confirm only for the
            // START_J and END_J stages.
            if (confirmBtnText.equals("确认承运") && (PickUpCtrl.pickUpType == PickUpCtrl.PickUpType.PICK_UP_START_J ||
                    PickUpCtrl.pickUpType == PickUpCtrl.PickUpType.PICK_UP_END_J)) {
                llFootBtn.setVisibility(View.VISIBLE);
                btnPickUp.setVisibility(View.VISIBLE);
            } else if (confirmBtnText.equals("到达照片上传") && PickUpCtrl.pickUpType == PickUpCtrl.PickUpType.PICK_UP_S) {
                llFootBtn.setPadding(0, 0, UiUtils.dp2px(15), 0);
                btnConfirm.setVisibility(View.GONE);
                llFootBtn.setVisibility(View.VISIBLE);
                btnPickUp.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddresses() {
        // When no sign icon applies, the destination's icon is removed and the view is disabled,
        // so tapping it cannot open the sign list or the contact list.
        if (!OrderController.INSTANCE.ifDisplay2SignIcon(detail.getAppOrderStatus(), detail.getOrderType())) {
            tvDestAddress.setCompoundDrawables(null, null, null, null);
            tvDestAddress.setEnabled(false);
        }

        tvOrderCode.setText(detail.getOrderCode());
        tvOrderState.setText(detail.getAppOrderStatus());
        String start, dest;
        // DT orders show department names. Other types join city and area with no separator, for
        // example city "A" and area "B" show as "AB".
        if ("DT".equals(detail.getOrderType())) {
            start = detail.getDepartureDepartment();
            dest = detail.getArriveDepartment();
        } else {
            start = detail.getDepartureCityName() + detail.getDepartureAreaName();
            dest = detail.getArrivalsCityName() + detail.getArrivalsAreaName();
        }
        tvStartAddress.setText(start);
        tvStartDetailAddress.setText(detail.getDepartureAddress());
        tvDestAddress.setText(dest);
        tvDestDetailAddress.setText(detail.getArrivalAddress());

        showPassDepartments();
    }

    private void showPassDepartments() {
        List<OrderDetailBean.passDepartmentBean> passes = detail.getPassDepartmentList();
        // Pass-department rows are added to the same LinearLayout that holds the destination
        // detail address, below the views already there.
        LinearLayout parent = (LinearLayout) tvDestDetailAddress.getParent();
        // Removes the rows from a previous load first, so reloading does not stack a second copy.
        for (View row : passDepartmentRows) {
            parent.removeView(row);
        }
        passDepartmentRows.clear();

        if (passes == null || passes.size() == 0) {
            return;
        }
        // The first inflated row holds a single space and acts as a spacer above the list.
        TextView tvPassDepartment = (TextView) UiUtils.inflate(R.layout.item_pass_department);
        tvPassDepartment.setText(" ");
        parent.addView(tvPassDepartment);
        passDepartmentRows.add(tvPassDepartment);

        for (OrderDetailBean.passDepartmentBean pass : passes) {
            // Each stop is formatted as a bullet, the department name, then the address in
            // brackets; name "A" with address "B" gives "●A(B)".
            String address = "●" + pass.getDepartmentName() + "(" + pass.getDetailedAddress() + ")";
            tvPassDepartment = (TextView) UiUtils.inflate(R.layout.item_pass_department);
            tvPassDepartment.setText(address);
            parent.addView(tvPassDepartment);
            passDepartmentRows.add(tvPassDepartment);
        }
    }

    private void setupRevertButton() {
        // Only GX orders keep the arrow. All other types hide it and skip the task request.
        if (!"GX".equals(detail.getOrderType())) {
            ivRevertDetail.setVisibility(View.GONE);
            return;
        }
        // 车辆交接任务经 EventBus 填入 lv_task_list
        VehicleTaskCtrl.INSTANCE.getData(new ReqVehicleTask(detail.getOrderCode(), "", 0, 10), tasks -> Unit.INSTANCE);

        com.brilarix.common.utils.Logger.d("@@@rotation@@@" + ivRevertDetail.getRotation());
        // Each load turns the arrow another 180 degrees. The click handler then adds 180 per tap
        // and checks (rotation + 180) % 360. Starting from 0: the load gives 180, the first tap
        // gives 360 and 540 % 360 = 180, so the task list shows; the second tap gives 540 and 720
        // % 360 = 0, so it hides.
        ivRevertDetail.setRotation(ivRevertDetail.getRotation() + 180);
        ivRevertDetail.setOnClickListener(v -> {
            ivRevertDetail.setRotation(ivRevertDetail.getRotation() + 180);
            if ((ivRevertDetail.getRotation() + 180) % 360 == 0) {
                rlVehicleTask.setVisibility(View.GONE);
            } else {
                rlVehicleTask.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDetailFields() {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Runs before the detail rows are rebuilt, because it sets the arrow and starts the task
        // fetch.
        setupRevertButton();
        showMustReachWarning();
        //显示时效
        try {
            // The time table is built for every status except "待承运". Any exception while building
            // it is logged, and the rest of the details are still drawn.
            if (!detail.getAppOrderStatus().equals("待承运")) {
                showTimeTable();
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            com.brilarix.common.utils.Logger.d("@@@exception@@@:" + ex.toString());
            ex.printStackTrace();
        }
        // Both flexible layouts are emptied first, so a reload rebuilds them instead of adding to
        // them.
        flDetail.removeAllViews();
        flDetail1.removeAllViews();
        boolean ifDisplayEditIcon = OrderController.INSTANCE.ifDisplayEditIcon(detail.getAppOrderStatus());
        // On special-line orders cargo name, package, count, weight and volume are editable fields
        // that call back into onEditField. Other orders show only weight and volume, as plain
        // rows.
        if (OrderController.INSTANCE.isSpecialLine()) {
            flDetail.addEditableItem(detail.getCargoname(), EditDetailCtrl.EditInfo.EDIT_CARGO_NAME, false, 2f, ifDisplayEditIcon, this);
            flDetail.addEditableItem(detail.getPackagie(), EditDetailCtrl.EditInfo.EDIT_PACKAGE, false, 1f, ifDisplayEditIcon, this);
            // getCompleteValue pairs the value with the unit given, here "件" for the count.
            flDetail.addEditableItem(OrderController.INSTANCE.getCompleteValue(detail.getQuantity(), "件"), EditDetailCtrl.EditInfo.EDIT_COUNT, false, 1f, ifDisplayEditIcon, this);
            flDetail.addEditableItem(OrderController.INSTANCE.getCompleteValue(detail.getWeight(), "吨"), EditDetailCtrl.EditInfo.EDIT_WEIGHT, true, 1f, ifDisplayEditIcon, this);
            flDetail.addEditableItem(OrderController.INSTANCE.getCompleteValue(detail.getVolume(), "方"), EditDetailCtrl.EditInfo.EDIT_VOLUME, false, 1f, ifDisplayEditIcon, this);
        } else {
            flDetail.addItem("重量",
                    OrderController.INSTANCE.getCompleteValue(detail.getWeight(), "吨"), true);
            flDetail.addItem("体积",
                    OrderController.INSTANCE.getCompleteValue(detail.getVolume(), "方"), false);
        }

        flDetail.addItem("车长",
                OrderController.INSTANCE.getCarLen(detail.getModels()), false);
        flDetail.addItem("车型",
                detail.getBoxTypeName(), false);
        if (OrderController.INSTANCE.isSpecialLine()) {
            flDetail.addItem("发货人",
                    detail.getConsignorName(), true);
            flDetail.addItem("发货人手机号",
                    detail.getConsignorPhone(), false);
        }

        if (OrderController.INSTANCE.displayReceiveGoodsContacts()) {
            //显示联系人和电话
            flDetail.addItem("联系人", detail.getJsContactsName(), true);
            flDetail.addItem("联系电话", detail.getJsContactsPhone(), false);
            //专线联系人，专线联系电话
            flDetail.addItem("专线联系人", detail.getLinkMan(), true);
            flDetail.addItem("联系电话", detail.getLinkPhone(), false);

        }
        //显示送货联系人及专线联系人
        if (OrderController.INSTANCE.displayDeliverGoodsContacts()) {
            flDetail.addItem("送货联系人", detail.getJsContactsName(), true);
            flDetail.addItem("联系电话", detail.getJsContactsPhone(), false);
            flDetail.addItem("出发专线联系人", detail.getSpeciallineContactsName(), true);
            flDetail.addItem("联系电话", detail.getSpeciallineContactsPhone(), false);
            flDetail.addItem("到达专线联系人", detail.getLinkMan(), true);
            flDetail.addItem("联系电话", detail.getLinkPhone(), false);
        }

        flDetail.addItem("发货时间",
                CommonExtensionsKt.formatDateTime(detail.getUseCarStartDate()), true);
        flDetail.addItem("到货时间",
                CommonExtensionsKt.formatDateTime(detail.getUseCarEndDate()), false);
        flDetail.addItem("业务类型",
                detail.getBusinessType(), true);
        flDetail.addItem("承运车牌号",
                detail.getVehicleNo(), false);
        if (OrderController.INSTANCE.ifDisplayQuotePrice(detail.getCapacityModel())) {
            flDetail.addItem("我的报价",
                    OrderController.INSTANCE.getCompleteValue(detail.getQuotePrice(), "元"), true);
        }
        // The real vehicle number is shown empty and editable only while it is the "无"
        // placeholder. Once set, it is shown without an edit icon.
        if (OrderController.INSTANCE.displayRealCarNum()) {
            Boolean noRealVehicle = "无".equals(detail.getRealVehicle());
            flDetail.addEditableItem(noRealVehicle ? "" : detail.getRealVehicle(), EditDetailCtrl.EditInfo.EDIT_REAL_VEHICLE, false,
                    1f, noRealVehicle, this);
        }
        // On the "接货完成" step the waiting time is an empty editable field. Its edit-icon flag is
        // the same condition as this if, so it is always on here. On other steps a waiting time
        // other than "无" is shown read-only, with the unit "小时".
        if ("接货完成".equals(confirmBtnText)) {
            flDetail.addEditableItem("", EditDetailCtrl.EditInfo.EDIT_WAITED_TIME,
                    AppConstants.CAPACITY_MODEL_WAIT_TIME.equals(detail.getCapacityModel()), 1f,
                    "接货完成".equals(confirmBtnText), this);
        } else if (!"无".equals(detail.getWaitedTime())) {
            flDetail.addItem("等待时长",
                    OrderController.INSTANCE.getCompleteValue(detail.getWaitedTime(), "小时"),
                    AppConstants.CAPACITY_MODEL_WAIT_TIME.equals(detail.getCapacityModel()));
        }
        if (OrderController.INSTANCE.displayOtherInfo()) {
            flDetail.addItem("客户收货时间", OrderController.INSTANCE.toData(detail.getDeliverytime()), true);
            flDetail.addItem("注意事项", detail.getLookremarks(), true);
        }
        flDetail.addItem("备注", detail.getRemark(), true);
        // The furniture section appears only for ZC orders marked "Y". Any other ZC order, and all
        // non-ZC orders, hide the section header.
        if (detail.getOrderType().equals("ZC")) {
            jiazhuangtv.setVisibility(View.VISIBLE);
            if (detail.getIsFurniture().equals("Y")) {
                jiazhuangtv.setVisibility(View.VISIBLE);
                flDetail1.addItem("是否家装货物", "是", true);
                //"natureOfDelivery": "3", //货物提货方式 3. 送货安装(提货) 4. 送货安装(入仓)
                if (detail.getNatureOfDelivery().equals("3")) {
                    flDetail1.addItem("家装货物提货方式", "送货安装(提货)", false);
                } else if (detail.getNatureOfDelivery().equals("4")) {
                    flDetail1.addItem("家装货物提货方式", "送货安装(入仓)", false);
                } else {
                    flDetail1.addItem("家装货物提货方式", " ", false);
                }
                // Contact, phone and warehouse fields that are the "无" placeholder are shown as
                // "-", or as a fixed advice text for the address.
                if ("无".equals(detail.getHomeDecorationConnector())) {
                    flDetail1.addItem("家装商联系人", "-", true);
                } else {
                    //家装商联系人
                    flDetail1.addItem("家装商联系人", detail.getHomeDecorationConnector(), true);

                }
                if ("无".equals(detail.getHomeDecorationPhone())) {
                    flDetail1.addItem("家装商联系电话", "-", false);
                } else {
                    //家装商联系电话
                    flDetail1.addItem("家装商联系电话", detail.getHomeDecorationPhone(), false);
                }

                if ("无".equals(detail.getHomeDecorationAddress())) {
                    //homeDecorationAddress String 家装商仓库地址
                    flDetail1.addItem("家装商仓库地址", "家装商信息还未录入,可先联系示例物流出发部门确认", true);
                } else {
                    flDetail1.addItem("家装商仓库地址", detail.getHomeDecorationAddress(), true);
                }

                //"contacts": "到达专线联系人", contactsNum 到达专线联系方式 contactsAddress 到达专线联系地址
                if (detail.getNatureOfDelivery().equals("3")) {
                    if (detail.getContacts().isEmpty()) {
                        flDetail1.addItem("到达专线联系人", "-", true);
                    } else {
                        if (detail.getContacts().equals("无")) {
                            flDetail1.addItem("到达专线联系人", "-", true);
                        } else {
                            flDetail1.addItem("到达专线联系人", detail.getContacts(), true);
                        }

                    }

                    if (detail.getContactsNum().isEmpty()) {
                        flDetail1.addItem("到达专线联系方式", "-", false);
                    } else {
                        if (detail.getContacts().equals("无")) {
                            flDetail1.addItem("到达专线联系方式", "-", false);
                        } else {
                            flDetail1.addItem("到达专线联系方式", detail.getContactsNum(), false);
                        }

                    }


                    if (detail.getContactsAddress().isEmpty()) {
                        flDetail1.addItem("到达专线联系地址", "到达专线信息还未录入,可先联系示例物流出发部门确认", true);
                    } else {
                        if ("无".equals(detail.getContacts())) {
                            flDetail1.addItem("到达专线联系地址", "到达专线信息还未录入,可先联系示例物流出发部门确认", true);
                        } else {
                            flDetail1.addItem("到达专线联系地址", detail.getContactsAddress(), true);
                        }

                    }
                }

            } else {
                jiazhuangtv.setVisibility(View.GONE);
            }
        } else {
            jiazhuangtv.setVisibility(View.GONE);

        }

        // The signature row appears only when the path object exists and its path is not empty.
        // Tapping the image opens it in a larger dialog.
        if (detail.getSignaturePathStr() != null) {
            String signaturePath = detail.getSignaturePathStr().getSignaturePath();
            if (signaturePath != null && !signaturePath.isEmpty()) {
                llCustomerSignature.setVisibility(View.VISIBLE);
                Bitmap customerSignatureBitmap = BitmapUtils.decodeBitmap(signaturePath);
                ivCustomerSignature.setImageBitmap(customerSignatureBitmap);
                ivCustomerSignature.setOnClickListener(view -> CommonExtensionsKt.showImageDialog(customerSignatureBitmap));
            }
        }

        // The photo block is shown only for a path that is neither empty nor the "无" placeholder.
        if (detail.getPath().length() > 0 && !detail.getPath().equals("无")) {
            iv.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            Bitmap photo = BitmapUtils.decodeBitmap(detail.getPath());
            iv.setImageBitmap(photo);
        }
        ImageExtensionsKt.setImageClickListener(iv, null);
    }

    @Override
    public void onResume() {
        // Reloads the photo each time the screen comes back, so an image saved meanwhile under the
        // same path is shown. detail is null until the first detail reply; the catch absorbs that
        // case on the first resume.
        super.onResume();
        try {
            if (detail.getPath().length() > 0 && !detail.getPath().equals("无")) {
                iv.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                Bitmap photo = BitmapUtils.decodeBitmap(detail.getPath());
                iv.setImageBitmap(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimeTable() {
        // Removes rows from the previous build so a reload does not repeat them.
        for (View row : timeTableRows) {
            linearLayout.removeView(row);
        }
        timeTableRows.clear();
        // Reverses the list in place. Because every row is then inserted at index 1, the screen
        // ends up in server order: [A, B, C] becomes [C, B, A], inserting C, then B above it, then
        // A above that gives A, B, C.
        Collections.reverse(detail.getTimeTable());
        for (int i = 0; i < detail.getTimeTable().size(); i++) {
            addTimeTableRow(i);
            if (StringUtil.isNotEmpty(detail.getTimeTable().get(i).getReportCode())) {
                reportCode = detail.getTimeTable().get(i).getReportCode();
            }

        }
    }

    private void addTimeTableRow(int position) {

        // Each row's text is "timeType:timeStr" with the address below it. Its navigation icon
        // opens a route from departure to arrival through the order's coordinate list.
        View view = LayoutInflater.from(this).inflate(R.layout.ll_time_table_layout, null);
        TextView actual_register_time = (TextView) view.findViewById(R.id.actual_register_time);
        actual_register_time.setText(detail.getTimeTable().get(position).getTimeType() + ":" + detail.getTimeTable().get(position).getTimeStr());
        TextView address = (TextView) view.findViewById(R.id.address);
        address.setText(detail.getTimeTable().get(position).getAddress());
        ImageView iv_navi = (ImageView) view.findViewById(R.id.iv_navi);
        if (position == detail.getTimeTable().size() - 1) {
            String type = PrefUtils.getString("keyPersonType", "");
            if (type.equals("vehicleTeam") || type.equals("infoOrg") || type.equals("msinfo") || type.equals("mtinfo")) {
            }
        }
        iv_navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NaviModel.INSTANCE.navigate1(detail.getDepartureAddress(), detail.getArrivalAddress(), detail.getQueryRightLonLatList());
            }
        });
        ImageView status = (ImageView) view.findViewById(R.id.iv_photo);
        String timeTip = detail.getTimeTable().get(position).getTimeTip();
        // The tip picks the status icon. Navigation stays visible for "到" and for any tip not
        // listed; "发", "停" and "报" hide it but keep its space.
        switch (timeTip) {
            case "到":
                status.setImageResource(R.drawable.icon_arrive);
                break;
            case "发":
                status.setImageResource(R.drawable.icon_fa);
                iv_navi.setVisibility(View.INVISIBLE);
                break;
            case "停":
                status.setImageResource(R.drawable.icon_stop);
                iv_navi.setVisibility(View.INVISIBLE);
                break;
            case "报":
                status.setImageResource(R.drawable.icon_bao);
                iv_navi.setVisibility(View.INVISIBLE);
                break;
        }
        linearLayout.addView(view, 1);
        timeTableRows.add(view);
    }

    private void showMustReachWarning() {
        // The warning appears only when displayMustReachWarn accepts the order's isMustReach
        // value, and it names useCarEndDate as the deadline.
        if (OrderController.INSTANCE.displayMustReachWarn(detail.getIsMustReach())) {
            // The whole warning is coloured red and appended once after the text already in
            // tvDetailInfo; a reload does not append it again.
            String warning = String.format
                    ("(此单客户要求必须在 %s 之前到达，如时效延误将承担客户损失，请按时到达)",
                            detail.getUseCarEndDate());
            SpannableString sp = new SpannableString(warning);
            sp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.red)),
                    0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!tvDetailInfo.getText().toString().contains(warning)) {
                tvDetailInfo.append(sp);
            }
        }
    }

    private void showPhotoUploadMode() {
        // Photo mode replaces the footer with the photo grid title. showPickUpButton may show the
        // footer again afterwards with only the pick-up button.
        llFootBtn.setVisibility(View.GONE);
        llPhotoTitle.setVisibility(View.VISIBLE);

        loadUploadPhotos();
    }

    private void loadUploadPhotos() {
        try {
            // The four labels are the grid slots, in the same order as the four URLs added below,
            // so slot i shows the image for URL i.
            photoAdapter = new OrderDetailPhotoAdapter(bitmaps,
                    new String[]{"运单/回单", "车头照片", "车尾照片", "合同照片"}, false);
            rvUploadPhoto.setAdapter(photoAdapter);
            // The grid has two columns and cannot scroll on its own, so the outer ScrollView
            // scrolls the whole page including the photos.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvUploadPhoto.setLayoutManager(gridLayoutManager);
            rvUploadPhoto.addItemDecoration(new SpaceItemDecoration(16));

            // Posting defers the scroll until after layout, when the grid's height is known, so
            // the view really reaches the bottom where the photo slots are.
            svOrderDetail.post(() -> {
                svOrderDetail.fullScroll(View.FOCUS_DOWN);
            });

            OrderDetailBean.ImagesStrBean imageOwner = null;
            String orderType = detail.getOrderType();
            // Only ZC and S orders have stored photos. Any other type returns with the slots empty
            // but the grid still attached.
            switch (orderType) {
                case "ZC":
                    imageOwner = detail.getImagesStr();
                    break;
                case "S":
                    imageOwner = detail.getExpressBillPathStr();
                    break;
                default:
                    break;
            }

            if (imageOwner == null) {
                return;
            }

            List<String> imgUrls = new ArrayList<>();
            imgUrls.add(imageOwner.getWAYBILL_RECEIPT());
            imgUrls.add(imageOwner.getHEADSTOCK());
            imgUrls.add(imageOwner.getTAILSTOCK());
            imgUrls.add(imageOwner.getCONTRACT());

            // resolveImgs returns the loaded bitmaps through the lambda. They are appended to the
            // list photoAdapter already holds, so a notify is enough.
            OrderController.INSTANCE.resolveImgs(imgs -> {
                bitmaps.addAll(imgs);
                photoAdapter.notifyDataSetChanged();
            }, imgUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Boolean setupFeedbackImages(RecyclerView rvFeedbackImg) {
        // A separate local list for feedback images, not the bitmaps field used by the photo grid.
        List<Bitmap> bitmaps = new ArrayList<>();
        FeedbackPhotoAdapter adapter = new FeedbackPhotoAdapter(bitmaps, 4, false);
        rvFeedbackImg.setAdapter(adapter);
        rvFeedbackImg.setLayoutManager(new GridLayoutManager(this, 4));
        rvFeedbackImg.addItemDecoration(new SpaceItemDecoration(8));

        OrderDetailBean.ImagesStrBean images = detail.getImagesStr();
        List<String> paths = new ArrayList<>();

        // Up to four paths are collected in slot order, skipping null and empty ones. With only
        // path1 and path3 set, paths holds two entries and the adapter count is 2.
        if (images != null) {
            String path1 = images.getPath1();
            if (path1 != null && !path1.equals("")) {
                paths.add(path1);
            }
            String path2 = images.getPath2();
            if (path2 != null && !path2.equals("")) {
                paths.add(path2);
            }
            String path3 = images.getPath3();
            if (path3 != null && !path3.equals("")) {
                paths.add(path3);
            }
            String path4 = images.getPath4();
            if (path4 != null && !path4.equals("")) {
                paths.add(path4);
            }
        }

        adapter.setCount(paths.size());
        OrderController.INSTANCE.resolveImgs(imgs -> {
            bitmaps.addAll(imgs);
            adapter.notifyDataSetChanged();
        }, paths);
        // True when at least one path was found. showFeedback uses it to reveal the section even
        // when the feedback text is "无".
        return (paths.size() == 0 ? false : true);
    }

    @Override
    public void onEditField(TextView tv, String label, EditDetailCtrl.EditInfo editInfo) {
        // The new value is stored in params under the field's request key, so the next request
        // that posts params sends it. The row shows value plus unit, for example "12" with unit
        // "吨" shows "12吨". The lambda's return value of 0 carries no meaning here.
        EditDetailCtrl.INSTANCE.getEditResult(editInfo, result -> {
            params.put(editInfo.getRequestKey(), result.getValue());
            tv.setText(result.getValue() + editInfo.getUnit());
            return 0;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes loadUploadPhotos has created photoAdapter, which happens only in photo-upload
        // mode. The adapter gets the order code so it can upload the returned photo against this
        // order.
        photoAdapter.uploadPhoto(requestCode, resultCode, detail.getOrderCode(), data);
    }

    @OnClick(R.id.btn_refuse)
    public void onBtnRefuseClick() {
        // The dialog reports back to onConfirm on this activity, which sends the refusal.
        UiUtils.showConfirmDialog("确认拒绝承运", true, this);
    }

    @OnClick(R.id.btnFeedback)
    public void onBtnFeedbackClick() {
        // FeedbackActivity finds the order through the shared OrderController code, not through an
        // intent extra.
        OrderController.INSTANCE.setOrderCode(detail.getOrderCode());
        UiUtils.startActivity(FeedbackActivity.class);
    }

    @OnClick(R.id.btnPickUp)
    public void onBtnPickUpClick() {
        // The button text was set from pickUpType.getType() in showPickUpButton, so this switch
        // picks the action for the current stage. Any other text does nothing.
        String pickUpText = btnPickUp.getText().toString();
        switch (pickUpText) {
            case "派送":
                JSONObject params1 = new JSONObject();
                params1.put("orderCode", detail.getOrderCode());
                // For "派送", the vehicle leave time is fetched first and offered as the preset in
                // the time picker. An empty reply stops the flow with no message.
                GsonRequest.post("VEHICLELEAVETIME_TPS", params1, new GsonRequest.GsonCallBack<OrderVehicleBean>() {
                    @Override
                    public void onSuccess(String tag, List<OrderVehicleBean> list) {
                        if (list.size() == 0) {
                            return;
                        }
                        PickUpCtrl.INSTANCE.pickUpTime("开始时间", "", list.get(0).getVehicleLeaveTime(), true, (st, et) -> {
                            // pickUpType is re-derived from this order just before submitting,
                            // because the static field is shared and could have been changed since
                            // the screen was drawn.
                            PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(detail.getCargoDeliveryState());
                            PickUpCtrl.INSTANCE.pickUp(detail.getOrderCode(), st, et);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(String tag, HttpException e, String msg) {
                        com.brilarix.common.utils.Logger.e(msg);
                    }
                });
                break;
            case "接货完成":
                PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(detail.getCargoDeliveryState());
                PickUpCtrl.INSTANCE.pickUp(detail.getOrderCode(), "", "");
                break;
            case "接货开始":
                // For "接货开始", a vehicle number is collected first and then passed with the order
                // code to pickUp1.
                EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT, result -> {
                    com.brilarix.common.utils.Logger.d("@@@@specialVehicleNo" + result.getValue());
                    PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(detail.getCargoDeliveryState());
                    PickUpCtrl.INSTANCE.pickUp1(result.getValue(), detail.getOrderCode(), "", "");
                    return 0;
                });

                break;
        }
    }


    private void handleAvenueSelection() {
        // With one or more avenues the driver picks the next station in a dialog. With a null or
        // empty list the order's first arrival coordinates are used directly and avenueId is "".
        if (detail.getAvenueList() != null) {
            if (detail.getAvenueList().size() >= 1) {
                String[] avenueArray = new String[detail.getAvenueList().size()];
                for (int i = 0; i < detail.getAvenueList().size(); i++) {
                    avenueArray[i] = detail.getAvenueList().get(i).getDeptName();
                }
                // Preselects the first avenue and its coordinates so that pressing the positive
                // button without choosing still has a target.
                avenueId = detail.getAvenueList().get(0).getAvenueId();
                // The coordinates come from the entry whose sonDeptCode matches the avenue's
                // deptCode. If several match, the last one wins; if none match, the earlier values
                // stay.
                for (OrderDetailBean.QueryRightLonLatListBean queryRightLonLatListBean : detail.getQueryRightLonLatList()) {
                    if (queryRightLonLatListBean.getSonDeptCode().equals(detail.getAvenueList().get(0).getDeptCode())) {
                        rightLat = queryRightLonLatListBean.getRightLat();
                        rightLon = queryRightLonLatListBean.getRightLon();
                        rightAddress = queryRightLonLatListBean.getRightAddress();
                    }
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择下一目的站");

                //单选列表，默认选中第一项，选中后更新目的站及其经纬度
                builder.setSingleChoiceItems(avenueArray, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        avenueId = detail.getAvenueList().get(which).getAvenueId();
                        for (OrderDetailBean.QueryRightLonLatListBean queryRightLonLatListBean : detail.getQueryRightLonLatList()) {
                            if (queryRightLonLatListBean.getSonDeptCode().equals(detail.getAvenueList().get(which).getDeptCode())) {
                                rightLat = queryRightLonLatListBean.getRightLat();
                                rightLon = queryRightLonLatListBean.getRightLon();
                                rightAddress = queryRightLonLatListBean.getRightAddress();
                            }
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // Dismisses first, then checks that coordinates exist, then checks the
                        // driver's distance. Only an in-range result submits; out of range shows
                        // the distance in km, for example 3500 m shows "3.5km".
                        if (validateCoordinates(rightLat, rightLon, rightAddress)) {

                            checkDistance(Double.valueOf(rightLat), Double.valueOf(rightLon), new DistanceCallback() {
                                @Override
                                public void onDistanceResult(boolean isInside, float distance) {
                                    if (isInside) {
                                        //专线下一步要合单提交
                                        if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                                            submitSpecialInfo();
                                        } else {
                                            postArrival();
                                        }
                                    } else {
                                        Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "您未在" + rightAddress + "范围内到达(距离=" + distance / 1000 + "km),请核实!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
            } else {
                avenueId = "";
                // With no avenue to choose, the first coordinate entry's arrival point is the
                // target, and the rest follows the same in-range flow.
                rightLat = detail.getQueryRightLonLatList().get(0).getArrivalLat();
                rightLon = detail.getQueryRightLonLatList().get(0).getArrivalLon();
                rightAddress = detail.getQueryRightLonLatList().get(0).getArrivalAddress();
                if (validateCoordinates(rightLat, rightLon, rightAddress)) {
                    checkDistance(Double.valueOf(rightLat), Double.valueOf(rightLon), new DistanceCallback() {
                        @Override
                        public void onDistanceResult(boolean isInside, float distance) {
                            if (isInside) {
                                //如果此单为专线
                                if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                                    submitSpecialInfo();
                                } else {
                                    postArrival();
                                }
                            } else {
                                Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "您未在" + rightAddress + "范围内到达(距离=" + distance / 1000 + "km),请核实!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        } else {
            avenueId = "";

            rightLat = detail.getQueryRightLonLatList().get(0).getArrivalLat();
            rightLon = detail.getQueryRightLonLatList().get(0).getArrivalLon();
            rightAddress = detail.getQueryRightLonLatList().get(0).getArrivalAddress();
            if (validateCoordinates(rightLat, rightLon, rightAddress)) {
                checkDistance(Double.valueOf(rightLat), Double.valueOf(rightLon), new DistanceCallback() {
                    @Override
                    public void onDistanceResult(boolean isInside, float distance) {
                        if (isInside) {
                            //如果此单为专线
                            if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                                submitSpecialInfo();
                            } else {
                                postArrival();
                            }

                        } else {
                            Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "您未在" + rightAddress + "范围内到达(距离=" + distance / 1000 + "km),请核实!", Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }
        }

    }

    private boolean validateCoordinates(String rightLat, String rightLon, String rightAddress1) {
        // Only null or empty latitude and longitude are rejected. Any other string, "无" included,
        // passes to Double.valueOf at the call site, which throws on a non-numeric value.
        if (rightLat == null || rightLon == null || (rightLat.isEmpty() || rightLon.isEmpty())) {
            ToastUtils.show("经纬度为空,请先去维护经纬度");
            return false;
        }
        return true;
    }

    @OnClick(R.id.btnConfirm)
    public void onBtnConfirmClicked() {
        // Branches on the action text worked out in showOrderDetail. Any text not listed,
        // including the signing steps, opens SignForActivity for this order.
        switch (confirmBtnText) {
            case "接货开始":
            case "发车":
                // Only CT orders must be near the departure point to start. Other orders start
                // without a location check.
                if (detail.getOrderCode().startsWith("CT")) {
                    // When either departure coordinate is the "无" placeholder, it was never
                    // set, so the start is refused without reading a location.
                    if (detail.getQueryRightLonLatList().get(0).getDepartLat().equals("无") || detail.getQueryRightLonLatList().get(0).getDepartLon().equals("无")) {
                        Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "未在出发地点无法出发，请到达始发地点后再进行出发操作！", Toast.LENGTH_LONG).show();
                    } else {
                        // The departure point is the first coordinate entry. Inside 2000 m,
                        // special-line orders with no vehicle number first ask for driver details;
                        // otherwise the start is posted at once.
                        checkDistance(Double.valueOf(detail.getQueryRightLonLatList().get(0).getDepartLat()), Double.valueOf(detail.getQueryRightLonLatList().get(0).getDepartLon()), new DistanceCallback() {
                            @Override
                            public void onDistanceResult(boolean isInside, float distance) {
                                com.brilarix.common.utils.Logger.d("@@@distance" + distance);
                                if (isInside) {
                                    //如果此单为专线
                                    if (OrderController.INSTANCE.isSpecialLine()) {
                                        //如果车牌号为无，就是让司机填上他的信息，否则完成出发动作
                                        if (detail.getVehicleNo().equals("无")) {
                                            postDriverStartWithInfo();
                                        } else {
                                            postDriverStart();
                                        }
                                    } else {
                                        postDriverStart();
                                    }

                                } else {
                                    Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "未在出发地点无法出发，请到达始发地点后再进行出发操作！", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }

                } else {
                    if (OrderController.INSTANCE.isSpecialLine()) {
                        //如果车牌号为无，就是让司机填上他的信息，否则完成出发动作
                        if (detail.getVehicleNo().equals("无")) {
                            postDriverStartWithInfo();
                        } else {
                            postDriverStart();
                        }
                    } else {
                        postDriverStart();
                    }
                }

                break;
            case "确认承运":
                // Carrier confirmation is refused with a toast when PickUpCtrl reports that pickup
                // is not finished for this delivery type.
                if (PickUpCtrl.INSTANCE.isNotAllowChengYun(detail.getDeliveryOrderType())) {
                    ToastUtils.show("请确认是否接货完成");
                } else {
                    submitByLineType(detail.getSpecialVehicleNo(), detail.getSpecialName(), detail.getSpecialMobile(), detail.getIsDryMix(), detail);

                }
                break;
            case "到达":
                // CT arrivals go through station choice and a distance check. Exceptions thrown
                // while handleAvenueSelection runs directly, such as a non-numeric coordinate
                // reaching Double.valueOf, are caught here; the dialog's later listeners run
                // outside this try.
                if (detail.getOrderCode().startsWith("CT")) {
                    try {

                        handleAvenueSelection();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    //专线下一步要合单提交
                    if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                        submitSpecialInfo();
                    } else {
                        postArrival();
                    }
                }

                break;
            case "接货完成":
                SignatureDialog.INSTANCE.loadOrder(null, detail);
                // The order is loaded into the dialog first, then the signature comes back through
                // the lambda. Special-line pilot orders go through submitSpecialInfo, and that
                // path does not attach the signature. The others attach it to params as "签字.png"
                // under "signName" before posting arrival.
                SignatureDialog.INSTANCE.show(true, (signature) -> {
                    //专线下一步要合单提交
                    if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(detail.getIsPilot())) {
                        submitSpecialInfo();
                    } else {
                        List<SpecialLineReq.AttachResource> attachList = new ArrayList<>();
                        attachList.add(new SpecialLineReq.AttachResource("签字.png", "signName", signature));
                        params.put("signatureList", attachList);
                        postArrival();
                    }
                    return null;
                });
                break;
            case "确认报到":
                // Reporting does anything only for CT orders. The inner break leaves the whole
                // switch when the departure coordinates are the "无" placeholder. Other order codes
                // fall to the outer break and send nothing.
                if (detail.getOrderCode().startsWith("CT")) {
                    if (detail.getQueryRightLonLatList().get(0).getDepartLat().equals("无") || detail.getQueryRightLonLatList().get(0).getDepartLon().equals("无")) {
                        Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "未在报到地点无法报道，请到达报到地点后再进行报道操作！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    checkDistance(Double.valueOf(detail.getQueryRightLonLatList().get(0).getDepartLat()), Double.valueOf(detail.getQueryRightLonLatList().get(0).getDepartLon()), new DistanceCallback() {
                        @Override
                        public void onDistanceResult(boolean isInside, float distance) {
                            com.brilarix.common.utils.Logger.d("@@@distance" + distance);
                            if (isInside) {
                                postReport();
                            } else {
                                Toast.makeText(AppContextHolder.INSTANCE.getAppContext(), "未在报到地点无法报道，请到达报到地点后再进行报道操作！", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
            default:
                Intent intent = new Intent(UiUtils.getContext(), SignForActivity.class);
                intent.putExtra("orderCode", detail.getOrderCode());
                UiUtils.startActivity(intent);
                break;
        }
    }

    private void postReport() {
        UiUtils.showLoading(null, false);
        // Sends the accumulated params with the device location attached. The reply lands in
        // onSuccess's default branch, which closes the screen.
        GsonRequest.postHasLocation("MOBILE_REPORT_SERVICE", params, this, false);
    }


    /**
     * Lets checkDistance report asynchronously, after a location fix, whether the driver is within
     * range and how far away they are in metres.
     */
    public interface DistanceCallback {
        void onDistanceResult(boolean isInside, float distance);
    }

    /**
     * Requests location permission with request code 99. Once it is granted, one location fix is
     * taken and its straight-line distance to the reference point is computed with the AMap
     * converter. For example, 1999.5 m counts as inside and 2000.1 m does not.
     */
    private void checkDistance(double referLat, double referLon, DistanceCallback callback) {
        Log.e("@@@rightLat", detail.getRightLat());
        Log.e("@@@rightLon", detail.getRightLon());
        Log.e("@@@", String.valueOf(referLat));
        Log.e("@@@", String.valueOf(referLon));
        final DPoint referPoint = new DPoint(referLat, referLon);
        // Single-element arrays let the lambdas write values that the enclosing method can also
        // read.
        final boolean[] isPermissionGranted = {false};
        final boolean[] isInside = new boolean[1];
        PermissionModel.INSTANCE.requestPermission(PermissionModel.Permissions.LOCATION, 99, () -> {
            isPermissionGranted[0] = true;
            LocationModel.Companion.getInstance().getLocation(0, false, location -> {
                double geoLat = location.getLatitude();
                double geoLng = location.getLongitude();
                DPoint currentPoint = new DPoint(geoLat, geoLng);
                float distance = CoordinateConverter.calculateLineDistance(currentPoint, referPoint);
                //距离不超过2000米视为已到达
                isInside[0] = distance <= 2000.0F;
                callback.onDistanceResult(isInside[0], distance);
                return null;
            });
            return null;
        });
        // The flag is read as soon as requestPermission returns. The denied message therefore
        // appears whenever the grant lambda has not already run by then.
        if (!isPermissionGranted[0]) {
            UiUtils.showPermissionDenied();
        }
    }

    private void postArrival() {
        UiUtils.showLoading(null, false);
        // avenueId is added only for CT orders. It is "" when the order had no avenue list.
        if (detail.getOrderCode().startsWith("CT")) {
            params.put("avenueId", avenueId);
        }
        // The arrival reply is handled by the default branch of onSuccess: a toast, a refresh
        // broadcast and finish.
        GsonRequest.postHasLocation("MOBILE_DRIVERSTATEARRIVAL_TPS", params, this, false);
    }

    private void postDriverStartWithInfo() {
        // Collects vehicle number, driver name and phone into params before posting the start. The
        // start reply opens navigation instead of closing the screen.
        EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
            params.put("specialVehicleNo", result.getValue());
            params.put("specialName", result.getDriverName());
            params.put("specialMobile", result.getDriverPhone());
            UiUtils.showLoading("提交中...", false, this);
            GsonRequest.postHasLocation("MOBILE_DRIVERSTART_TPS", params, this, false);
            return 0;
        });

    }

    private void postCarrierDetermine() {
        // The carrier confirmation sends carNum as "vehicleid" and the order code as
        // "quotationid". An empty carNum is sent as it is.
        params.put("vehicleid", carNum);
        params.put("quotationid", detail.getOrderCode());
        UiUtils.showLoading((String) null, false, this);
        GsonRequest.post("MOBILE_DETERMINECARRIER_VTS", params, this, false);
    }

    private void submitDriverInfoAndConfirm() {
        EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
            params.put("specialVehicleNo", result.getValue());
            params.put("specialName", result.getDriverName());
            params.put("specialMobile", result.getDriverPhone());
            postLtlConfirm();
            return 0;
        });
    }

    private void submitDriverInfoWithAttach(String value, String driverName, String driverPhone, String foodQuality, OrderDetailBean detail) {
        // Opens the driver form pre-filled with the order's special-line vehicle, driver, dry-mix
        // value and goods-receiving contact. The answers and attachments are written into params,
        // and then the less-than-truckload confirmation is posted.
        EditDetailCtrl.INSTANCE.getEditResultNew(value, driverName, driverPhone, foodQuality, detail.getAddReceivingGoodsName(), detail.getAddReceivingGoodsPhone(), EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
            params.put("specialVehicleNo", result.getValue());
            params.put("specialName", result.getDriverName());
            params.put("specialMobile", result.getDriverPhone());
            params.put("attachList", result.getAttachList());
            postLtlConfirm();
            return 0;
        });
    }

    private void fetchCarNumThenDetermine() {
        // Car-group accounts look up their vehicle number first. The confirmation is posted only
        // once the lookup returns.
        MyCarsCtrl.INSTANCE.getCarNum(num -> {
            carNum = num;
            postCarrierDetermine();
            return null;
        });
    }

    private void postLtlConfirm() {
        // Sets orderCode again in case an earlier step changed params. The confirmation reply then
        // takes the default onSuccess path.
        params.put("orderCode", detail.getOrderCode());
        UiUtils.showLoading("提交中...", false, this);
        GsonRequest.post("MOBILE_LTL_CONFIRM_CARRIER", params, this);
    }

    private void postDriverStart() {
        UiUtils.showLoading(null, false);
        GsonRequest.postHasLocation("MOBILE_DRIVERSTART_TPS", params, this, false);
    }


    private void submitSpecialInfo() {
        // Arrival is posted only after the special-line information has been submitted, from
        // inside that success callback. A failed submit therefore sends no arrival.
        OrderController.INSTANCE.submitSpecialInfo(btnConfirm, detail.getOrderCode(), () -> {
            ToastUtils.show("专线信息提交成功");
            PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSPECIAL_INFO_UPLOAD());
            postArrival();
        });
    }

    private void submitByLineType(String value, String driverName, String driverPhone, String foodQuality, OrderDetailBean detail) {
        // Special-line orders confirm through the driver form with attachments. Car-group accounts
        // fetch their vehicle number first. All other orders confirm straight away with the stored
        // carNum.
        if (OrderController.INSTANCE.isSpecialLine()) {
            submitDriverInfoWithAttach(value, driverName, driverPhone, foodQuality, detail);
        } else {
            if (OrderController.INSTANCE.isCarGroup()) {
                fetchCarNumThenDetermine();
            } else {
                postCarrierDetermine();
            }
        }
    }

    @OnClick(R.id.tvDestAddress)
    public void showDestAddresses() {
        // Taps that come before the first detail reply are ignored, because the activity to open
        // needs the order code.
        if (detail == null) {
            return;
        }
        // Depending on status and type, the tap opens either the sign list or the destination
        // contact list.
        if (OrderController.INSTANCE.displaySignListOrAddressList(detail.getAppOrderStatus(), detail.getOrderType())) {
            startActivityFor(SignForActivity.class);
        } else {
            startActivityFor(DestContactListActivity.class);
        }
    }

    @Override
    public void onConfirm() {
        UiUtils.showLoading(null, false);
        // Uses a fresh local object instead of the shared params, so the refusal carries only the
        // order code and vehicle number, without any edits made earlier.
        JSONObject params = new JSONObject();
        params.put("quotationid", detail.getOrderCode());
        params.put("vehicleid", carNum);
        GsonRequest.post("MOBILE_DRIVEREFUSE_VTS", params, this, false);
    }

}
