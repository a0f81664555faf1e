/*
 * Binds the photo view and the submit button of the normal sign-off screen for ButterKnife. Each
 * view is also a click target that calls its handler on the activity. The views are kept in fields
 * so that unbind can detach their listeners after clearing the activity's fields.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.control.IconTextView;

public class SignForNormalActivity_ViewBinding implements Unbinder {
  private SignForNormalActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field has been nulled.
   */
  private View viewIvUploadPhoto;

  private View viewImgButtonSpeaking;

  @UiThread
  public SignForNormalActivity_ViewBinding(final SignForNormalActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, and appears in the error if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.iv_upload_photo, "field 'ivUploadPhoto' and method 'onUploadClicked'");
    target.ivUploadPhoto = Utils.castView(view, R.id.iv_upload_photo, "field 'ivUploadPhoto'", ImageView.class);
    viewIvUploadPhoto = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps opens the camera
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_button_speaking, "field 'imgButtonSpeaking' and method 'onSubmitClicked'");
    target.imgButtonSpeaking = Utils.castView(view, R.id.img_button_speaking, "field 'imgButtonSpeaking'", IconTextView.class);
    viewImgButtonSpeaking = view;
    // The same debouncing keeps a double tap from posting the sign-off request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignForNormalActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUploadPhoto = null;
    target.imgButtonSpeaking = null;

    // Removing the listener stops the detached view from calling back into the finished activity.
    viewIvUploadPhoto.setOnClickListener(null);
    viewIvUploadPhoto = null;
    viewImgButtonSpeaking.setOnClickListener(null);
    viewImgButtonSpeaking = null;
  }
}
