/*
 * Binds the two views of the consignee list screen for ButterKnife: the constructor looks them up
 * in the inflated layout and stores them in the activity's fields. unbind drops them again, and it
 * may run only once.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class SignForActivity_ViewBinding implements Unbinder {
  private SignForActivity target;

  @UiThread
  public SignForActivity_ViewBinding(SignForActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.lvSignFor = Utils.findRequiredViewAsType(source, R.id.lv_sign_for, "field 'lvSignFor'", ListView.class);
    target.srlSwipeLv = Utils.findRequiredViewAsType(source, R.id.srl_swipe_lv, "field 'srlSwipeLv'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignForActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSignFor = null;
    target.srlSwipeLv = null;
  }
}
