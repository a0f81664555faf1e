/*
 * Binds SelectAddressCtrl.ViewHolder to an inflated popup. The constructor finds the tab layout,
 * the two text buttons and the list by id in source, stores them on the holder, and attaches
 * debounced click listeners that forward to the holder's clear and confirm handlers. unbind
 * reverses this by nulling every holder field and removing both listeners, and it may run only
 * once per binding.
 */
package com.brilarix.app.tps.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class SelectAddressCtrl$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here is how a second unbind is detected.
   */
  private SelectAddressCtrl.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View tvClearView;

  private View tvConfirmView;

  @UiThread
  public SelectAddressCtrl$ViewHolder_ViewBinding(final SelectAddressCtrl.ViewHolder target,
      View source) {
    this.target = target;

    target.tlSelectAddress = Utils.findRequiredViewAsType(source, R.id.tl_select_address, "field 'tlSelectAddress'", TabLayout.class);
    View view;
    // The description string appears in the exception raised when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onTvClearClick'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onTvConfirmCLick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvConfirmCLick();
      }
    });
    target.rvSelectAddress = Utils.findRequiredViewAsType(source, R.id.rv_select_address, "field 'rvSelectAddress'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressCtrl.ViewHolder target = this.target;
    // A second call throws IllegalStateException instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlSelectAddress = null;
    target.tvClear = null;
    target.tvConfirm = null;
    target.rvSelectAddress = null;

    // Listeners are detached before the views are dropped, so a click can no longer reach a holder
    // whose fields are null.
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
