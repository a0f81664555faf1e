/*
 * Binds the nine views of a SignForAdapter.ViewHolder from an item view. The grid row and the sign
 * button also get click listeners, which call onItemClicked and btnSignClick with the tapped view.
 * The seven text views are only found and stored. unbind clears all nine fields and both
 * listeners, and it throws on a second call.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class SignForAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SignForAdapter.ViewHolder target;

  private View viewGlSignItem;

  private View viewBtnSign;

  @UiThread
  public SignForAdapter$ViewHolder_ViewBinding(final SignForAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the item layout lacks an id, and castView throws on the wrong
    // view type, so the layout must match all nine fields.
    view = Utils.findRequiredView(source, R.id.gl_sign_item, "field 'glSignItem' and method 'onItemClicked'");
    target.glSignItem = Utils.castView(view, R.id.gl_sign_item, "field 'glSignItem'", GridLayout.class);
    viewGlSignItem = view;
    // Both listeners drop a tap that comes right after the previous one, so a quick double tap
    // opens one screen or popup, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    // The text views have no handlers, so unbind only sets them to null.
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.tvCargoType = Utils.findRequiredViewAsType(source, R.id.tv_cargo_type, "field 'tvCargoType'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.tvDriverNumber = Utils.findRequiredViewAsType(source, R.id.tv_driver_number, "field 'tvDriverNumber'", TextView.class);
    target.tvDestLocation = Utils.findRequiredViewAsType(source, R.id.tv_dest_location, "field 'tvDestLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'btnSignClick'");
    target.btnSign = Utils.castView(view, R.id.btn_sign, "field 'btnSign'", Button.class);
    viewBtnSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSignClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignForAdapter.ViewHolder target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glSignItem = null;
    target.tvOrderCode = null;
    target.tvWeight = null;
    target.tvVolume = null;
    target.tvCargoType = null;
    target.tvDriverName = null;
    target.tvDriverNumber = null;
    target.tvDestLocation = null;
    target.btnSign = null;

    // Removing both listeners means the row and the button no longer call into the released
    // holder.
    viewGlSignItem.setOnClickListener(null);
    viewGlSignItem = null;
    viewBtnSign.setOnClickListener(null);
    viewBtnSign = null;
  }
}
