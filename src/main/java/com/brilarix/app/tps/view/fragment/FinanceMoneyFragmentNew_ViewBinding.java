/*
 * Looks up each view the fragment needs by id in the inflated layout, casts it and stores it in
 * the matching field. It also routes clicks on the two area labels to onStartAreaClicked and
 * onEndAreaClicked. A missing or wrongly typed view makes the constructor throw, with the
 * description string naming the field. unbind must run once: it nulls every field and detaches
 * both click listeners, and a second call throws.
 */
package com.brilarix.app.tps.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class FinanceMoneyFragmentNew_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as already cleared.
   */
  private FinanceMoneyFragmentNew target;

  /**
   * Holds the two labels that got click listeners, so unbind can remove them.
   */
  private View startAreaView;
  private View destAreaView;

  @UiThread
  public FinanceMoneyFragmentNew_ViewBinding(final FinanceMoneyFragmentNew target, View source) {
    this.target = target;

    View view;
    // Throws if tv_start_area is absent, with a message naming both the field and the click
    // method.
    view = Utils.findRequiredView(source, R.id.tv_start_area, "field 'tvStartArea' and method 'onStartAreaClicked'");
    target.tvStartArea = Utils.castView(view, R.id.tv_start_area, "field 'tvStartArea'", TextView.class);
    startAreaView = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so one
    // tap opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartAreaClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dest_area, "field 'tvDestArea' and method 'onEndAreaClicked'");
    target.tvDestArea = Utils.castView(view, R.id.tv_dest_area, "field 'tvDestArea'", TextView.class);
    destAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndAreaClicked(v);
      }
    });
    // The remaining views are field-only bindings with no listeners. Each lookup both finds the
    // view and checks its type.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.choice, "field 'choiceIv'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_menu, "field 'drawerLayout'", DrawerLayout.class);
    target.resetTv = Utils.findRequiredViewAsType(source, R.id.reset, "field 'resetTv'", TextView.class);
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirmTv'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.departureDepartmentRL = Utils.findRequiredViewAsType(source, R.id.departure_department, "field 'departureDepartmentRL'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.gx_ct_rb = Utils.findRequiredViewAsType(source, R.id.gx_ct, "field 'gx_ct_rb'", RadioButton.class);
    target.zc_dp_rb = Utils.findRequiredViewAsType(source, R.id.zc_dp, "field 'zc_dp_rb'", RadioButton.class);
    target.radioGroup1 = Utils.findRequiredViewAsType(source, R.id.radio_group1, "field 'radioGroup1'", RadioGroup.class);
    target.no_check_rb = Utils.findRequiredViewAsType(source, R.id.no_check, "field 'no_check_rb'", RadioButton.class);
    target.check_fail_rb = Utils.findRequiredViewAsType(source, R.id.check_fail, "field 'check_fail_rb'", RadioButton.class);
    target.radioGroup2 = Utils.findRequiredViewAsType(source, R.id.radio_group2, "field 'radioGroup2'", RadioGroup.class);
    target.check_success_rb = Utils.findRequiredViewAsType(source, R.id.check_success, "field 'check_success_rb'", RadioButton.class);
    target.prepaid_rb = Utils.findRequiredViewAsType(source, R.id.prepaid, "field 'prepaid_rb'", RadioButton.class);
    target.startoffdepartment = Utils.findRequiredViewAsType(source, R.id.startoff_department, "field 'startoffdepartment'", TextView.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    FinanceMoneyFragmentNew target = this.target;
    // Calling unbind twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartArea = null;
    target.tvDestArea = null;
    target.lv = null;
    target.srl = null;
    target.choiceIv = null;
    target.drawerLayout = null;
    target.resetTv = null;
    target.confirmTv = null;
    target.searchView = null;
    target.departureDepartmentRL = null;
    target.radioGroup = null;
    target.gx_ct_rb = null;
    target.zc_dp_rb = null;
    target.radioGroup1 = null;
    target.no_check_rb = null;
    target.check_fail_rb = null;
    target.radioGroup2 = null;
    target.check_success_rb = null;
    target.prepaid_rb = null;
    target.startoffdepartment = null;

    // Detaches the click listeners, whose anonymous classes hold the fragment, before dropping the
    // view references.
    startAreaView.setOnClickListener(null);
    startAreaView = null;
    destAreaView.setOnClickListener(null);
    destAreaView = null;
  }
}
