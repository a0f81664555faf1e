/*
 * Binds OrderDetailActivity's view fields to the views under a given root and connects five of
 * them to click handlers on the activity; unbind undoes all of it. The constructor looks up each
 * id in source, casts the view to the field's declared type and stores it on the target. For the
 * five clickable views, the lookup and the cast are split so the same View can also be kept in a
 * private field and given a debouncing listener that calls the matching activity method. unbind
 * clears the target reference first, nulls every bound field and then detaches the five listeners,
 * so it can succeed only once per binding.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.customview.FlexibleLayout;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value here is how unbind detects that the bindings
   * were already cleared.
   */
  private OrderDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; refuseView, feedbackView,
   * pickUpView and confirmView serve the same purpose for their buttons.
   */
  private View destAddressView;

  private View refuseView;

  private View feedbackView;

  private View pickUpView;

  private View confirmView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'tvOrderState'", TextView.class);
    target.tvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tvStartAddress'", TextView.class);
    target.tvStartDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_detail_address, "field 'tvStartDetailAddress'", TextView.class);
    // Found as a plain View first so the same object can be cast into the field, remembered for
    // unbind and given a listener; the description string names both the field and the method and
    // appears only in error messages.
    view = Utils.findRequiredView(source, R.id.tv_dest_address, "field 'tvDestAddress' and method 'showDestAddresses'");
    target.tvDestAddress = Utils.castView(view, R.id.tv_dest_address, "field 'tvDestAddress'", TextView.class);
    destAddressView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap calls showDestAddresses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDestAddresses();
      }
    });
    target.tvDestDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_dest_detail_address, "field 'tvDestDetailAddress'", TextView.class);
    target.tvDetailInfo = Utils.findRequiredViewAsType(source, R.id.tvDetailInfo, "field 'tvDetailInfo'", TextView.class);
    target.ivRevertDetail = Utils.findRequiredViewAsType(source, R.id.ivRevertDetail, "field 'ivRevertDetail'", ImageView.class);
    target.flDetail = Utils.findRequiredViewAsType(source, R.id.fl_detail, "field 'flDetail'", FlexibleLayout.class);
    target.jiazhuangtv = Utils.findRequiredViewAsType(source, R.id.jiazhuangtv, "field 'jiazhuangtv'", TextView.class);
    target.flDetail1 = Utils.findRequiredViewAsType(source, R.id.fl_detail1, "field 'flDetail1'", FlexibleLayout.class);
    target.llPhotoTitle = Utils.findRequiredViewAsType(source, R.id.ll_photo_title, "field 'llPhotoTitle'", LinearLayout.class);
    target.rvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.rv_upload_photo, "field 'rvUploadPhoto'", RecyclerView.class);
    target.svOrderDetail = Utils.findRequiredViewAsType(source, R.id.sv_order_detail, "field 'svOrderDetail'", ScrollView.class);
    // Same pattern as the destination address: the refuse, feedback, pick-up and confirm buttons
    // each get a field, a saved View and a debounced listener calling one activity method.
    view = Utils.findRequiredView(source, R.id.btn_refuse, "field 'btnRefuse' and method 'onBtnRefuseClick'");
    target.btnRefuse = Utils.castView(view, R.id.btn_refuse, "field 'btnRefuse'", Button.class);
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRefuseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFeedback, "field 'btnFeedback' and method 'onBtnFeedbackClick'");
    target.btnFeedback = Utils.castView(view, R.id.btnFeedback, "field 'btnFeedback'", Button.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPickUp, "field 'btnPickUp' and method 'onBtnPickUpClick'");
    target.btnPickUp = Utils.castView(view, R.id.btnPickUp, "field 'btnPickUp'", Button.class);
    pickUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPickUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConfirmClicked();
      }
    });
    target.llFootBtn = Utils.findRequiredViewAsType(source, R.id.ll_footBtn, "field 'llFootBtn'", LinearLayout.class);
    target.rvFeedbackImg = Utils.findRequiredViewAsType(source, R.id.rv_feedback_img, "field 'rvFeedbackImg'", RecyclerView.class);
    target.tvFeedbackContent = Utils.findRequiredViewAsType(source, R.id.tvFeedbackContent, "field 'tvFeedbackContent'", TextView.class);
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.llFeedback, "field 'llFeedback'", LinearLayout.class);
    target.tvFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.tv_feedback_title, "field 'tvFeedbackTitle'", TextView.class);
    target.llCustomerSignature = Utils.findRequiredViewAsType(source, R.id.llCustomerSignature, "field 'llCustomerSignature'", LinearLayout.class);
    target.ivCustomerSignature = Utils.findRequiredViewAsType(source, R.id.ivCustomerSignature, "field 'ivCustomerSignature'", ImageView.class);
    target.tvChildOrder = Utils.findRequiredViewAsType(source, R.id.tvChildOrder, "field 'tvChildOrder'", TextView.class);
    target.rvChildOrder = Utils.findRequiredViewAsType(source, R.id.rvChildOrder, "field 'rvChildOrder'", RecyclerView.class);
    target.tvGoodsPic = Utils.findRequiredViewAsType(source, R.id.tv_goodsPic, "field 'tvGoodsPic'", TextView.class);
    target.rlVehicleTask = Utils.findRequiredViewAsType(source, R.id.rlVehicleTask, "field 'rlVehicleTask'", RelativeLayout.class);
    target.rvGoodsPics = Utils.findRequiredViewAsType(source, R.id.rv_goodsPics, "field 'rvGoodsPics'", RecyclerView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'lv'", ListView.class);
    // This id comes from the support design library's R class, not the app's R, so the layout must
    // contain a LinearLayout carrying that library id.
    target.linearLayout = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'linearLayout'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.ceshi, "field 'tv'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.iv_rl, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, which marks this binding as used even if a later step fails.
    this.target = null;

    // After these assignments the activity no longer references any view from the bound hierarchy.
    target.btnBack = null;
    target.tvOrderCode = null;
    target.tvOrderState = null;
    target.tvStartAddress = null;
    target.tvStartDetailAddress = null;
    target.tvDestAddress = null;
    target.tvDestDetailAddress = null;
    target.tvDetailInfo = null;
    target.ivRevertDetail = null;
    target.flDetail = null;
    target.jiazhuangtv = null;
    target.flDetail1 = null;
    target.llPhotoTitle = null;
    target.rvUploadPhoto = null;
    target.svOrderDetail = null;
    target.btnRefuse = null;
    target.btnFeedback = null;
    target.btnPickUp = null;
    target.btnConfirm = null;
    target.llFootBtn = null;
    target.rvFeedbackImg = null;
    target.tvFeedbackContent = null;
    target.llFeedback = null;
    target.tvFeedbackTitle = null;
    target.llCustomerSignature = null;
    target.ivCustomerSignature = null;
    target.tvChildOrder = null;
    target.rvChildOrder = null;
    target.tvGoodsPic = null;
    target.rlVehicleTask = null;
    target.rvGoodsPics = null;
    target.lv = null;
    target.linearLayout = null;
    target.tv = null;
    target.iv = null;
    target.relativeLayout = null;

    // Listeners are removed through the saved Views because the target's fields were just nulled;
    // this also drops each anonymous listener's captured reference to the activity.
    destAddressView.setOnClickListener(null);
    destAddressView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    pickUpView.setOnClickListener(null);
    pickUpView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
