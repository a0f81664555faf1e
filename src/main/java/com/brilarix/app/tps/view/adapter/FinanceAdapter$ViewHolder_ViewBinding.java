/*
 * Attaches a FinanceAdapter.ViewHolder to its row view. The constructor stores each required child
 * in its holder field and routes confirm-button clicks to onBtnConfirmClicked. unbind nulls those
 * fields and removes the listener.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class FinanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FinanceAdapter.ViewHolder target;

  /**
   * Kept apart from target.btnConfirm because unbind nulls that field before it needs the view to
   * detach the listener.
   */
  private View confirmView;

  @UiThread
  public FinanceAdapter$ViewHolder_ViewBinding(final FinanceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvShipTime = Utils.findRequiredViewAsType(source, R.id.tv_ship_time, "field 'tvShipTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_start_city, "field 'tvStartCity'", TextView.class);
    target.tvStartCounty = Utils.findRequiredViewAsType(source, R.id.tv_start_county, "field 'tvStartCounty'", TextView.class);
    target.ivArrowArea = Utils.findRequiredViewAsType(source, R.id.iv_arrow_area, "field 'ivArrowArea'", ImageView.class);
    target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tv_end_city, "field 'tvEndCity'", TextView.class);
    target.tvEndCounty = Utils.findRequiredViewAsType(source, R.id.tv_end_county, "field 'tvEndCounty'", TextView.class);
    target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", Button.class);
    // The button is looked up as a plain View first. That one reference then serves both the
    // field, after castView checks that it is a Button, and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    // A debouncing listener drops clicks that arrive before the previous one has settled, so a
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConfirmClicked(Utils.castParam(v, "doClick", 0, "onBtnConfirmClicked", 0, Button.class));
      }
    });
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Clearing the listener also drops the anonymous listener's hold on target, which would
    // otherwise keep the holder reachable from the view.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
