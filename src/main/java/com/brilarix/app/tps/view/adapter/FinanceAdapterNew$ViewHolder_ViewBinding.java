/*
 * Binds every view of one finance list row to the matching ViewHolder field and sends taps on the
 * confirm button to onBtnConfirmClicked. The constructor looks up each view by resource id in
 * source, and ButterKnife throws if a view is missing or has the wrong type. unbind then clears
 * every field and detaches the click listener, and it may run only once per binding.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class FinanceAdapterNew$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private FinanceAdapterNew.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View confirmView;

  @UiThread
  public FinanceAdapterNew$ViewHolder_ViewBinding(FinanceAdapterNew.ViewHolder target, View source) {
    this.target = target;

    target.tvShipTime = Utils.findRequiredViewAsType(source, R.id.tvShipTime, "field 'tvShipTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tvStartCity, "field 'tvStartCity'", TextView.class);
    target.tvStartCounty = Utils.findRequiredViewAsType(source, R.id.tvStartCounty, "field 'tvStartCounty'", TextView.class);
    target.ivArrowArea = Utils.findRequiredViewAsType(source, R.id.iv_arrow_area, "field 'ivArrowArea'", ImageView.class);
    target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tvEndCity, "field 'tvEndCity'", TextView.class);
    target.tvEndCounty = Utils.findRequiredViewAsType(source, R.id.tvEndCounty, "field 'tvEndCounty'", TextView.class);
    target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", TextView.class);
    // Looked up once as a plain View because it serves both as the btnConfirm field and as the
    // click source.
    View view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener collapses rapid repeated taps into one, so a double tap opens one
    // confirm dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked view to TextView to match onBtnConfirmClicked's parameter
        // type.
        target.onBtnConfirmClicked(Utils.castParam(clicked, "doClick", 0, "onBtnConfirmClicked", 0, TextView.class));
      }
    });
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.itemContainer, "field 'itemContainer'", LinearLayout.class);
    target.orderCodeTv = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'orderCodeTv'", TextView.class);
    target.checkStatusTv = Utils.findRequiredViewAsType(source, R.id.check_status, "field 'checkStatusTv'", TextView.class);
    target.businessTv = Utils.findRequiredViewAsType(source, R.id.business_type, "field 'businessTv'", TextView.class);
    target.reasonTv = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'reasonTv'", TextView.class);
    target.zcll = Utils.findRequiredViewAsType(source, R.id.zc_ll, "field 'zcll'", LinearLayout.class);
    target.gxll = Utils.findRequiredViewAsType(source, R.id.gx_ll, "field 'gxll'", LinearLayout.class);
    target.startoffTv = Utils.findRequiredViewAsType(source, R.id.startoff_department, "field 'startoffTv'", TextView.class);
    target.arriveTv = Utils.findRequiredViewAsType(source, R.id.arrive_department, "field 'arriveTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceAdapterNew.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so later calls see the cleared state even if a step below throws.
    this.target = null;

    target.tvShipTime = null;
    target.tvPrice = null;
    target.tvStartCity = null;
    target.tvStartCounty = null;
    target.ivArrowArea = null;
    target.tvEndCity = null;
    target.tvEndCounty = null;
    target.btnContact = null;
    target.btnConfirm = null;
    target.itemContainer = null;
    target.orderCodeTv = null;
    target.checkStatusTv = null;
    target.businessTv = null;
    target.reasonTv = null;
    target.zcll = null;
    target.gxll = null;
    target.startoffTv = null;
    target.arriveTv = null;

    // Removes the listener so the view no longer holds the anonymous listener, which references
    // target.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
