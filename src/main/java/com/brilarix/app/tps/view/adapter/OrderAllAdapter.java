/*
 * Fills each order row of a list and turns the row's buttons into actions on that order. getView
 * reuses a row's ViewHolder through the view tag, writes the order's fields into the row, and asks
 * OrderController and PickUpCtrl which buttons to show and what the confirm and pick-up buttons
 * say. Each button carries the order bean or its code as its tag, and the click handlers read that
 * tag back, so getView must have run for a row before its buttons are tapped. Confirm actions
 * build a JSON body in the holder's params and post it, with the holder itself receiving the
 * response; a success posts a refresh event on EventBus.
 */
package com.brilarix.app.tps.view.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.common.utils.Logger;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderBean;
import com.brilarix.app.tps.bean.OrderVehicleBean;
import com.brilarix.app.tps.bean.ReportCodeBean;
import com.brilarix.app.tps.bean.SpecialLineReq;
import com.brilarix.app.tps.common.util.BeanUtils;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.common.utils.IntentUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.MyCarsCtrl;
import com.brilarix.app.tps.controller.OrderController;
import com.brilarix.app.tps.controller.PickUpCtrl;
import com.brilarix.app.tps.model.EditDetailCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.model.LocationModel;
import com.brilarix.app.tps.model.PermissionModel;
import com.brilarix.app.tps.model.PopupModel;
import com.brilarix.app.tps.view.activity.ConnectTransportActivity;
import com.brilarix.app.tps.view.activity.DialogUploadActivity;
import com.brilarix.app.tps.view.activity.FeedbackActivity;
import com.brilarix.app.tps.view.activity.Main2Activity;
import com.brilarix.app.tps.view.activity.OrderDetailActivity;
import com.brilarix.app.tps.view.activity.SignForActivity;
import com.brilarix.tps.luoyiapp.dialog.SignatureDialog;
import com.lidroid.xutils.exception.HttpException;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Items come from the inherited list field. The shared carNum used for carrier confirmation also
 * lives on BaseListAdapter.
 */
public class OrderAllAdapter extends BaseListAdapter<OrderBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder;

        // ListView recycling: a row is inflated and bound once, and after that the holder travels
        // with the view as its tag.
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.item_order);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderBean orderBean = list.get(position);
        // These calls only log. The try absorbs errors such as an empty coordinate list or a null
        // stop list, so the row still renders when that data is missing.
        try {
            Log.e("@@@rightLat", ((OrderBean.QueryRightLonLatListBean) orderBean.getQueryRightLonLatList().get(0)).getRightLat());
            Log.e("@@@rightLon", ((OrderBean.QueryRightLonLatListBean) orderBean.getQueryRightLonLatList().get(0)).getRightLon());
            Logger.d("@@@wahaha" + orderBean.getTrunksonOrderList().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The price check below calls equals on getQuotePrice with no null check, so it depends on
        // this call leaving that field non-null.
        BeanUtils.setDefaultValues(orderBean, "");
        // These singleton writes happen for every row drawn, so the controller ends up holding
        // whichever order was bound last. The feedback and connect-transport handlers therefore
        // set the code again from their button's tag.
        OrderController.INSTANCE.setItem(orderBean);
        OrderController.INSTANCE.setOrderCode(orderBean.getOrderCode());
        holder.tvOrderCode.setText(orderBean.getOrderCode());

        String contactNum = orderBean.getCargophone();
        // The phone number is stored as the button's hint, and onBtnContactClicked dials whatever
        // hint the button has.
        holder.btnContact.setHint(contactNum);
        holder.tvShipTime.setText(OrderController.INSTANCE.getDateTime(orderBean.getPickTime()));
        // For "DT" orders the department names replace the city names. County names are shown the
        // same way for every order type.
        if ("DT".equals(orderBean.getOrderType())) {
            holder.tvStartCity.setText(orderBean.getDepartureDepartment());
            holder.tvEndCity.setText(orderBean.getArriveDepartment());
        } else {
            holder.tvStartCity.setText(orderBean.getDepartureCityName());
            holder.tvEndCity.setText(orderBean.getArrivalsCityName());
        }
        holder.tvStartCounty.setText(orderBean.getDepartureAreaName());
        holder.tvEndCounty.setText(orderBean.getArrivalsAreaName());

        OrderController.INSTANCE.setTransportType(holder.tvBusinessType);

        // An empty quote shows nothing; otherwise "元" is appended, so "350" becomes "350元".
        String price = orderBean.getQuotePrice().equals("") ? ""
                : orderBean.getQuotePrice() + "元";
        holder.tvPrice.setText(price);

        // Tags carry the data the click handlers read back: the full bean on the confirm button,
        // and only the order code on the container.
        holder.btnConfirm.setTag(list.get(position));
        holder.itemContainer.setTag(orderBean.getOrderCode());
        // 订单状态
        String orderState = orderBean.getAppOrderStatus();
        Logger.d("@@@orderState111" + orderState);
        holder.tvOrderState.setText(orderState);

        // 控制按钮显示
        String orderStatus = orderBean.getAppOrderStatus();
        if (OrderController.INSTANCE.displayBtnContact(orderStatus)) {
            holder.btnContact.setVisibility(View.VISIBLE);
        } else {
            holder.btnContact.setVisibility(View.GONE);
        }

        // An empty label hides the confirm button, and the feedback, connect-transport and pick-up
        // checks below all take this label as input. onBtnConfirmClicked switches on the same text
        // and has no default, so a label that matches none of its cases does nothing on tap.
        String btnText = OrderController.INSTANCE.getConfirmBtnText(orderBean.getOrderCode(), orderBean.getAppOrderStatus(), orderBean.getOrderType(), orderBean.getSignedCount(), orderBean.getSignTotalCount(), false);

        if (btnText.equals("")) {
            holder.btnConfirm.setVisibility(View.GONE);
        } else {
            holder.btnConfirm.setText(btnText);
            holder.btnConfirm.setVisibility(View.VISIBLE);
        }

        /*控制反馈按钮显示*/
        if (OrderController.INSTANCE.displayBtnFeedback(btnText, orderBean.getIsPilot())) {
            // The feedback handler reads this tag, so the tag is refreshed each time the button is
            // shown for a row.
            holder.btnFeedback.setTag(orderBean.getOrderCode());
            holder.btnFeedback.setVisibility(View.VISIBLE);
        } else {
            holder.btnFeedback.setVisibility(View.GONE);
        }

        /*控制补录接驳按钮显示*/
        if (OrderController.INSTANCE.displayBtnConnectTransport(btnText)) {
            holder.btnConnectTransport.setTag(orderBean);
            holder.btnConnectTransport.setVisibility(View.VISIBLE);
        } else {
            holder.btnConnectTransport.setVisibility(View.GONE);
        }

        /*控制接货处运接货按钮显示*/
        if (OrderController.INSTANCE.displayBtnPickUp(btnText, orderBean.getDeliveryOrderType())) {

            holder.btnPickUp.setTag(orderBean);
            // PickUpCtrl.pickUpType is a shared static that each drawn row overwrites. Every
            // handler that calls PickUpCtrl sets it again from its own order first.
            PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(orderBean.getCargoDeliveryState());
            // The button stays hidden when either state check holds. Only otherwise do the pick-up
            // type's own label and visibility apply.
            if (PickUpCtrl.INSTANCE.displayPickUp(orderState)) {
                holder.btnPickUp.setVisibility(View.GONE);
            } else if (PickUpCtrl.INSTANCE.displayDelivery(orderState)) {
                holder.btnPickUp.setVisibility(View.GONE);
            } else {
                // onBtnPickUpClicked switches on this label, so a tap acts only when the text is
                // one of its three cases.
                holder.btnPickUp.setText(PickUpCtrl.pickUpType.getType());
                holder.btnPickUp.setVisibility(PickUpCtrl.pickUpType.getBtnVisibility());
            }

        } else {
            holder.btnPickUp.setVisibility(View.GONE);
        }

        /*控制红色标签显示*/
        if (OrderController.INSTANCE.displayMustReachWarn(orderBean.getIsMustReach())) {
            holder.tvMustReach.setVisibility(View.VISIBLE);
        } else {
            holder.tvMustReach.setVisibility(View.GONE);
        }

        //控制经停站显示
        if (orderBean.getTrunksonOrderList() == null || orderBean.getTrunksonOrderList().size() < 1) {
            // A null or empty stop list hides the label. Otherwise the label shows the count, so
            // three stops gives "经停:3".
            holder.tvStopStation.setVisibility(View.GONE);
        } else {
            holder.tvStopStation.setVisibility(View.VISIBLE);
            holder.tvStopStation.setText("经停:" + orderBean.getTrunksonOrderList().size());

        }

        return convertView;
    }

    /**
     * Starts the detail screen from the context UiUtils provides, passing the code as the
     * "orderCode" extra. The row click and several confirm branches hand off through here.
     */
    private static void openOrderDetail(String orderCode) {
        Intent intent = new Intent(UiUtils.getContext(), OrderDetailActivity.class);
        intent.putExtra("orderCode", orderCode);
        UiUtils.startActivity(intent);
    }

    /**
     * Passes the four values as string extras to the upload screen. The arrive action uses this
     * path for "ZC" orders.
     */
    private static void openDialogUpload(String orderCode, String hasReturnReceipt, String isPilot, String fcMsg) {
        Intent intent = new Intent(UiUtils.getContext(), DialogUploadActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("hasReturnReceipt", hasReturnReceipt);
        intent.putExtra("isPilot", isPilot);
        intent.putExtra("fcMsg", fcMsg);
        UiUtils.startActivity(intent);
    }

    /**
     * Holds the row's views and acts as the network callback for the confirm actions. orderCode
     * and params belong to the holder, not to one order. onBtnConfirmClicked starts params afresh
     * on each click and puts the code keys, so no values from an earlier order are sent.
     */
    static class ViewHolder implements GsonRequest.GsonCallBack<ReportCodeBean> {
        /**
         * Set from the clicked order in onBtnConfirmClicked. The post methods read this field at
         * the moment they run, not when the action started.
         */
        String orderCode = "";
        /**
         * Filled from the first item of a MOBILE_REPORT_SERVICE result.
         */
        String reportCode;
        /**
         * Request body shared by every confirm-path post. Dialog callbacks add their keys to
         * whichever object the field holds when they run.
         */
        JSONObject params = new JSONObject();
        @BindView(R.id.order_code)
        TextView tvOrderCode;
        @BindView(R.id.tvShipTime)
        TextView tvShipTime;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.tvBusinessType)
        TextView tvBusinessType;
        @BindView(R.id.tvStartCity)
        TextView tvStartCity;
        @BindView(R.id.tvStartCounty)
        TextView tvStartCounty;
        @BindView(R.id.tvMustReach)
        TextView tvMustReach;
        @BindView(R.id.stop_station)
        TextView tvStopStation;
        @BindView(R.id.tvOrderState)
        TextView tvOrderState;
        @BindView(R.id.tvEndCity)
        TextView tvEndCity;
        @BindView(R.id.tvEndCounty)
        TextView tvEndCounty;

        @BindView(R.id.btn_contact)
        Button btnContact;
        @BindView(R.id.btn_feedback)
        Button btnFeedback;
        @BindView(R.id.btn_connect_transport)
        Button btnConnectTransport;
        @BindView(R.id.btn_pick_up)
        Button btnPickUp;
        @BindView(R.id.btnConfirm)
        Button btnConfirm;
        @BindView(R.id.itemContainer)
        LinearLayout itemContainer;

        /**
         * Butter Knife fills the fields and click listeners through the generated binding class.
         * The returned Unbinder is not kept here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        //NO.1 填写司机信息 弹窗
        private PopupModel.IPopupModel popupListener = new PopupModel.IPopupModel() {

            @Override
            public void initPopupView(View view) {
            }

            @Override
            public void initPopupData(View view) {

                // The popup layout must contain both ids; otherwise findViewById returns null and
                // the setOnClickListener calls below throw.
                Button btnFillInDriverInfo = (Button) view.findViewById(R.id.btnFillInDriverInfo);
                Button btnSkipOver = (Button) view.findViewById(R.id.btnSkipOver);

                // Both choices end in postConfirmCarrier. This one goes through the driver dialog,
                // which adds the three driver keys first; the skip button posts with params
                // unchanged.
                btnFillInDriverInfo.setOnClickListener(v -> {
                    fillDriverInfoAndConfirm();
                    PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_INPUT_DRIVER_INFO());
                });

                btnSkipOver.setOnClickListener(v -> {
                    postConfirmCarrier();
                    PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_INPUT_DRIVER_INFO());
                });
            }
        };

        /**
         * Returns false for every result. The real handling for this holder lives in onSuccess and
         * onFailure.
         */
        @Override
        public boolean onResult(String apiName, String data) {
            return false;
        }

        @OnClick(R.id.btn_contact)
        void onBtnContactClicked(Button button) {
            // Dials the number that getView stored as the button's hint.
            IntentUtils.call(button.getContext(), button.getHint().toString());
        }

        @OnClick(R.id.btn_feedback)
        void onBtnFeedbackClicked(Button button) {
            // The order code comes from this button's own tag rather than from the controller,
            // which holds the code of the last row drawn.
            OrderController.INSTANCE.setOrderCode(button.getTag().toString());
            UiUtils.startActivity(FeedbackActivity.class);
        }

        @OnClick(R.id.btn_connect_transport)
        void onBtnConnectTransport(Button button) {
            OrderBean orderBean = (OrderBean) button.getTag();
            // A vehicle flag of "2" blocks another entry with a toast. Any other value goes on to
            // the connect screen.
            if (orderBean.getVehicleFlag().equals("2")) {
                ToastUtils.show("已录入两次接驳信息,不可再次添加");
                return;
            }
            OrderController.INSTANCE.setOrderCode(orderBean.getOrderCode());
            UiUtils.startActivity(ConnectTransportActivity.class);
        }

        @OnClick(R.id.btn_pick_up)
        void onBtnPickUpClicked(Button button) {
            OrderBean orderBean = (OrderBean) button.getTag();
            // This local params shadows the holder's field, and only the "派送" branch sends it.
            JSONObject params = new JSONObject();
            params.put("orderCode", orderBean.getOrderCode());

            switch (button.getText().toString()) {
                case "接货开始":
                    // The start branch waits for the edit dialog, then passes its vehicle value to
                    // pickUp1 with empty time strings. The int return is required by the callback
                    // type.
                    EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT, result -> {
                        Logger.d("@@@@specialVehicleNo" + result.getValue());
                        PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(orderBean.getCargoDeliveryState());
                        PickUpCtrl.INSTANCE.pickUp1(result.getValue(), orderBean.getOrderCode(), "", "");
                        return 0;
                    });
                    break;
                case "接货完成":
                    // Completion needs no input and calls pickUp with empty start and end times.
                    PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(orderBean.getCargoDeliveryState());
                    PickUpCtrl.INSTANCE.pickUp(orderBean.getOrderCode(), "", "");
                    break;
                case "派送":
                    // Delivery first fetches the order's vehicle leave time and passes the first
                    // item to pickUpTime, whose callback supplies the start and end times for
                    // pickUp. An empty result list ends the flow with no message.
                    GsonRequest.post("VEHICLELEAVETIME_TPS", params, new GsonRequest.GsonCallBack<OrderVehicleBean>() {
                        @Override
                        public void onFailure(String apiName, HttpException error, String msg) {
                            Logger.e(msg);
                        }

                        @Override
                        public void onSuccess(String apiName, List<OrderVehicleBean> data) {
                            if (data.size() == 0) {
                                return;
                            }
                            PickUpCtrl.INSTANCE.pickUpTime("开始时间", "", data.get(0).getVehicleLeaveTime(), true, (startTime, endTime) -> {
                                // pickUpType is set again inside the callback because other rows
                                // may have overwritten the static while the request and the time
                                // picker were open.
                                PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(orderBean.getCargoDeliveryState());
                                PickUpCtrl.INSTANCE.pickUp(orderBean.getOrderCode(), startTime, endTime);
                                return null;
                            });
                        }
                    });
                    break;
            }
        }

        // 提交司机到达
        private void postDriverArrival(JSONObject params) {
            // Sends whatever params holds at this moment, so callers add signature or special-info
            // keys before calling. The holder receives the response.
            UiUtils.showLoading(null, false);
            GsonRequest.postHasLocation("MOBILE_DRIVERSTATEARRIVAL_TPS", params, ViewHolder.this, false);
        }

        @OnClick(R.id.btnConfirm)
        void onBtnConfirmClicked(Button button) {
            OrderBean orderBean = (OrderBean) button.getTag();
            PickUpCtrl.pickUpType = PickUpCtrl.INSTANCE.getPickUpType(orderBean.getCargoDeliveryState());
            this.orderCode = orderBean.getOrderCode();
            this.params = new JSONObject();
            this.params.put("trandaction", orderCode);
            this.params.put("quotationNumber", orderCode);
            // The action is chosen by the label getView set. For example, "发车" and "接货开始" both
            // lead to the driver-start request.
            switch (button.getText().toString()) {
                case "确认承运":
                    // Carrier confirmation is refused with a toast when the delivery order type
                    // says pick-up is not yet complete.
                    if (PickUpCtrl.INSTANCE.isNotAllowChengYun(orderBean.getDeliveryOrderType())) {
                        ToastUtils.show("请确认是否接货完成");
                        return;
                    }
                    confirmCarrier(orderBean.getSpecialVehicleNo(), orderBean.getSpecialName(), orderBean.getSpecialMobile(), orderBean.getIsDryMix(), orderBean);

                    break;
                case "接货开始":
                case "发车":
                    OrderBean clickOrderBean = (OrderBean) button.getTag();
                    // "GX" orders open the detail screen instead of posting a start.
                    if ("GX".equals(clickOrderBean.getOrderType())) {
                        openOrderDetail(clickOrderBean.getOrderCode());
                        return;
                    }
                    // A special-line login with an empty vehicle number on the order collects
                    // driver data first. The dialog result adds vehicle, name and phone before the
                    // same start request is sent.
                    if (OrderController.INSTANCE.isSpecialLine() && "".equals(((OrderBean) button.getTag()).getVehicleNo())) {
                        fillDriverInfoAndStart();
                    } else {
                        postDriverStart();
                    }
                    break;
                case "确认报到":

                    try {
                        // Reporting is allowed only within 2000 metres of the first entry's
                        // departure point. A missing list, a null entry, or a value Double.valueOf
                        // cannot parse all land in the catch and show the same not-at-location
                        // toast as an out-of-range result.
                        checkWithinRange(Double.valueOf(((OrderBean.QueryRightLonLatListBean) orderBean.getQueryRightLonLatList().get(0)).getDepartLat()), Double.valueOf(((OrderBean.QueryRightLonLatListBean) orderBean.getQueryRightLonLatList().get(0)).getDepartLon()), new OrderDetailActivity.DistanceCallback() {
                            @Override
                            public void onDistanceResult(boolean isWithinRange, float distance) {
                                if (isWithinRange) {
                                    postReport();

                                } else {
                                    Toast.makeText(UiUtils.getContext(), "未在报到地点无法报道，请到达报到地点后再进行报道操作！", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(UiUtils.getContext(), "未在报到地点无法报道，请到达报到地点后再进行报道操作！", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case "到达":

                    // Arrive branches by order type: "GX" goes to the detail screen and "ZC" to
                    // the upload screen. Special-line pilot orders submit special info first, and
                    // every other order posts the arrival directly.
                    OrderBean arrivedOrderBean = (OrderBean) button.getTag();
                    Logger.d("@@@DAO_DA" + arrivedOrderBean.getOrderType());
                    if ("GX".equals(arrivedOrderBean.getOrderType())) {
                        openOrderDetail(arrivedOrderBean.getOrderCode());
                        return;
                    } else if ("ZC".equals(arrivedOrderBean.getOrderType())) {
                        OrderAllAdapter.openDialogUpload(arrivedOrderBean.getOrderCode(), arrivedOrderBean.getHasReturnReceipt(), arrivedOrderBean.getIsPilot(), arrivedOrderBean.getFcMsg());
                        return;
                    }
                    if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(((OrderBean) button.getTag()).getIsPilot())) {
                        submitSpecialInfo(((OrderBean) button.getTag()).getOrderCode());
                        return;
                    }
                    postDriverArrival(params);

                    break;
                case "签收":
                    Intent intent = new Intent(UiUtils.getContext(), SignForActivity.class);
                    intent.putExtra("orderCode", ((OrderBean) button.getTag()).getOrderCode());
                    UiUtils.startActivity(intent);
                    break;
                case "到达照片上传":
                    openOrderDetail(((OrderBean) button.getTag()).getOrderCode());
                    break;
                case "接货完成":
                    OrderBean orderBeanNew = (OrderBean) button.getTag();
                    // The signature dialog returns a Base64 image, which is sent as a single
                    // "signatureList" attachment with the arrival. Special-line pilot orders
                    // instead go through submitSpecialInfo, whose arrival post carries no
                    // signature.
                    SignatureDialog.INSTANCE.loadOrder(orderBeanNew, null);
                    SignatureDialog.INSTANCE.show(true, signImgBase64 -> {
                        if (OrderController.INSTANCE.isSpecialLine() && OrderController.INSTANCE.isPilot(orderBeanNew.getIsPilot())) {
                            submitSpecialInfo(orderBeanNew.getOrderCode());
                        } else {
                            List<SpecialLineReq.AttachResource> attachResources=new ArrayList<>();
                            attachResources.add(new SpecialLineReq.AttachResource("签字.png","signName",signImgBase64));
                            params.put("signatureList",attachResources);
                            postDriverArrival(params);
                        }
                        return null;
                    });
                    break;
            }
        }

        // 定位后判断当前位置是否在目标点2000米内
        private void checkWithinRange(final double targetLatitude, final double targetLongitude, final OrderDetailActivity.DistanceCallback callback) {
            // One-element arrays let the lambdas write these locals. hasNested records whether the
            // granted callback started before requestPermission returned; if it did not, the
            // permission-denied notice is shown.
            final boolean[] hasNested = {false};
            final boolean[] isInTargetRange = new boolean[1];

            // 请求权限
            PermissionModel.INSTANCE.requestPermission(PermissionModel.Permissions.LOCATION, 99, () -> {
                hasNested[0] = true;
                LocationModel new_name = LocationModel.Companion.getInstance();
                // 获取位置信息
                new_name.getLocation(0, false, location -> {
                    double currentLatitude = location.getLatitude();
                    double currentLongitude = location.getLongitude();

                    Log.e("@@@", String.valueOf(currentLatitude));
                    Log.e("@@@", String.valueOf(currentLongitude));
                    DPoint origin = new DPoint(currentLatitude, currentLongitude);
                    DPoint destination = new DPoint(targetLatitude, targetLongitude);

                    // 计算两个位置之间的距离
                    float distance = CoordinateConverter.calculateLineDistance(origin, destination);

                    Log.e("@@@distance", String.valueOf(distance));
                    // 判断距离是否在2000米内
                    isInTargetRange[0] = (distance <= 2000);
                    callback.onDistanceResult(isInTargetRange[0], distance);
                    return null;
                });
                return null;
            });

            if (!hasNested[0]) {
                UiUtils.showPermissionDenied();
            }
        }

        /**
         * Posts the start with params as onBtnConfirmClicked built it, which holds only the two
         * order-code keys.
         */
        private void postDriverStart() {
            UiUtils.showLoading(null, false);
            GsonRequest.postHasLocation("MOBILE_DRIVERSTART_TPS", params, ViewHolder.this, false);
        }

        /**
         * Only this request's success stores reportCode and shows the report toast.
         */
        private void postReport() {
            UiUtils.showLoading(null, false);
            GsonRequest.postHasLocation("MOBILE_REPORT_SERVICE", params, ViewHolder.this, false);
        }

        private void fillDriverInfoAndStart() {
            // Inside the lambda, this still refers to the holder, so the response reaches
            // onSuccess just as in postDriverStart.
            EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
                params.put("specialVehicleNo", result.getValue());
                params.put("specialName", result.getDriverName());
                params.put("specialMobile", result.getDriverPhone());
                UiUtils.showLoading("提交中...", false, Main2Activity.Companion.getCurrentActivity());
                GsonRequest.postHasLocation("MOBILE_DRIVERSTART_TPS", params, this, false);
                return 0;
            });
        }

        /**
         * Sends the shared BaseListAdapter.carNum as "vehicleid" and the order code again as
         * "quotationid". Callers must set carNum before calling.
         */
        private void postDetermineCarrier() {
            UiUtils.showLoading(null, false, Main2Activity.Companion.getCurrentActivity());

            params.put("vehicleid", BaseListAdapter.carNum);

            params.put("quotationid", orderCode);
            GsonRequest.post("MOBILE_DETERMINECARRIER_VTS", params, this, false);
        }

        /**
         * Car-group logins fetch the car number asynchronously and post only afterwards. The
         * fetched number is stored in the shared field, where later confirmations also read it.
         */
        private void loadCarNumAndDetermine() {
            MyCarsCtrl.INSTANCE.getCarNum(carNum -> {
                BaseListAdapter.carNum = carNum;
                postDetermineCarrier();
                return null;
            });
        }

        private void submitSpecialInfo(String orderNo) {
            // Once the special info has been submitted, the popup is hidden and the arrival is
            // posted with the current params.
            OrderController.INSTANCE.submitSpecialInfo(btnConfirm, orderNo, () -> {
                ToastUtils.show("专线信息提交成功");
                PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSPECIAL_INFO_UPLOAD());
                postDriverArrival(params);
                return;
            });
        }

        private void fillDriverInfoAndConfirm() {
            EditDetailCtrl.INSTANCE.getEditResult(EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
                params.put("specialVehicleNo", result.getValue());
                params.put("specialName", result.getDriverName());
                params.put("specialMobile", result.getDriverPhone());
                postConfirmCarrier();
                return 0;
            });
        }

        private void fillSpecialInfoAndConfirm(String value, String driverName, String driverPhone, String isDryMix, OrderBean orderBean) {
            // Opens the driver dialog prefilled from the order. The result adds the driver keys
            // plus "attachList" before the confirm is posted.
            EditDetailCtrl.INSTANCE.getEditResultNew(value, driverName, driverPhone, isDryMix, orderBean.getAddReceivingGoodsName(), orderBean.getAddReceivingGoodsPhone(), EditDetailCtrl.EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO, result -> {
                params.put("specialVehicleNo", result.getValue());
                params.put("specialName", result.getDriverName());
                params.put("specialMobile", result.getDriverPhone());

                params.put("attachList", result.getAttachList());
                postConfirmCarrier();
                return 0;
            });
        }

        /**
         * Carrier confirmation also sends the code as "orderCode". It uses the three-argument
         * post, unlike the other requests here, which pass false as a fourth argument.
         */
        private void postConfirmCarrier() {
            params.put("orderCode", orderCode);
            UiUtils.showLoading("提交中...", false, Main2Activity.Companion.getCurrentActivity());
            GsonRequest.post("MOBILE_LTL_CONFIRM_CARRIER", params, this);
        }

        /**
         * Chooses a route by login kind. A special line goes through the driver dialog to
         * MOBILE_LTL_CONFIRM_CARRIER. A car group, and every other login, posts
         * MOBILE_DETERMINECARRIER_VTS: the group with a fetched car number, the rest with the
         * number saved under "keyCarNum", or an empty string if none is saved.
         */
        private void confirmCarrier(String value, String driverName, String driverPhone, String isDryMix, OrderBean orderBean) {
            if (OrderController.INSTANCE.isSpecialLine()) {
                fillSpecialInfoAndConfirm(value, driverName, driverPhone, isDryMix, orderBean);
            } else if (OrderController.INSTANCE.isCarGroup()) {
                //  如果小组登录
                loadCarNumAndDetermine();
            } else {
                BaseListAdapter.carNum = PrefUtils.getString("keyCarNum", "");
                postDetermineCarrier();
            }
        }

        @Override
        public void onFailure(String apiName, HttpException exception, String message) {
            // Failures of every request this holder sends are only logged.
            Logger.e(message);
        }

        @Override
        public void onSuccess(String apiName, @NonNull List<ReportCodeBean> data) {
            if (apiName.equals("MOBILE_REPORT_SERVICE")) {
                reportCode = data.get(0).getReportCode();

                Logger.d("@@@:" + data.get(0).getReportCode());
                Logger.d("@@@querenbaodao");
            }
            EventBus.getDefault().post("EVENT_REFRESH_ORDER");
            if (apiName.equals("MOBILE_REPORT_SERVICE")) {
                ToastUtils.show("报到成功");

            } else {
                ToastUtils.show("提交成功");
            }
        }

        @OnClick(R.id.itemContainer)
        void onItemContainerClicked(ViewGroup group) {
            // The container's tag is the order-code string set in getView.
            openOrderDetail(group.getTag().toString());
        }
    }
}
