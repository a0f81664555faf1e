/*
 * Binds five views of the abnormal sign-off screen for ButterKnife, using the activity's @BindView
 * fields. Only the submit button gets a click listener, which calls submit on the activity. unbind
 * clears all five fields and detaches that listener, and it may run only once.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.control.IconTextView;
import com.brilarix.app.tps.view.customview.MultiLineRadioGroup;

public class SignForUnusualActivity_ViewBinding implements Unbinder {
  private SignForUnusualActivity target;

  /**
   * Only the submit button is kept, because it is the only view given a listener here. The grid
   * and radio groups wire their callbacks in initViews.
   */
  private View viewImgButtonSpeaking;

  @UiThread
  public SignForUnusualActivity_ViewBinding(final SignForUnusualActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing or the view has
    // another type.
    target.frgUnusualType = Utils.findRequiredViewAsType(source, R.id.frg_unusual_type, "field 'frgUnusualType'", MultiLineRadioGroup.class);
    target.frgUnusualReason = Utils.findRequiredViewAsType(source, R.id.frg_unusual_reason, "field 'frgUnusualReason'", MultiLineRadioGroup.class);
    target.etUnusualDesc = Utils.findRequiredViewAsType(source, R.id.et_unusual_desc, "field 'etUnusualDesc'", EditText.class);
    target.rcUnusualPhoto = Utils.findRequiredViewAsType(source, R.id.rc_unusual_photo, "field 'rcUnusualPhoto'", RecyclerView.class);
    // The description names both the field and the submit method for the error message.
    view = Utils.findRequiredView(source, R.id.img_button_speaking, "field 'imgButtonSpeaking' and method 'submit'");
    target.imgButtonSpeaking = Utils.castView(view, R.id.img_button_speaking, "field 'imgButtonSpeaking'", IconTextView.class);
    viewImgButtonSpeaking = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap posts one sign-off
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignForUnusualActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frgUnusualType = null;
    target.frgUnusualReason = null;
    target.etUnusualDesc = null;
    target.rcUnusualPhoto = null;
    target.imgButtonSpeaking = null;

    // Detaching the listener stops the button from calling submit on an activity whose views are
    // gone.
    viewImgButtonSpeaking.setOnClickListener(null);
    viewImgButtonSpeaking = null;
  }
}
