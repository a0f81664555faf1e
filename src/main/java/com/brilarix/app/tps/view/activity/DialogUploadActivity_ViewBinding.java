/*
 * Assigns DialogUploadActivity's btnConfirm and llFootBtn from views found under the given source
 * view, and clears them on unbind. Both lookups are required, so a layout lacking either id fails
 * at binding time instead of leaving a null field.
 */
package com.brilarix.app.tps.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class DialogUploadActivity_ViewBinding implements Unbinder {
    private DialogUploadActivity activity;

    @UiThread
    public DialogUploadActivity_ViewBinding(DialogUploadActivity activity, View source) {
        this.activity = activity;
        activity.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'",Button.class);
        activity.llFootBtn = Utils.findRequiredViewAsType(source, R.id.ll_foot_btn, "field 'llFootBtn'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogUploadActivity activity = this.activity;
        // A second unbind finds activity already null and throws, so each binding can be cleared
        // only once.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.btnConfirm = null;
            activity.llFootBtn = null;
        }
    }
}
