/*
 * Connects DestContactListActivity's two view fields to views found by ID in a source view, and
 * clears them again on unbind. The constructor requires both views to exist with the stated types.
 * unbind can succeed once; a second call throws IllegalStateException because target is already
 * null.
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

public class DestContactListActivity_ViewBinding implements Unbinder {
	private DestContactListActivity target;

	@UiThread
	public DestContactListActivity_ViewBinding(DestContactListActivity target, View source) {
		this.target = target;
		target.lvContact = Utils.findRequiredViewAsType(source, R.id.lv_contact, "field 'lvContact'", ListView.class);
		target.srlSwipeLv = Utils.findRequiredViewAsType(source, R.id.srl_swipe_lv, "field 'srlSwipeLv'", SwipeRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DestContactListActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so a repeated unbind reaches the check above.
		this.target = null;
		target.lvContact = null;
		target.srlSwipeLv = null;
	}
}
