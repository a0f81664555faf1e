/*
 * Binds one order row's views into an OrderAllAdapter.ViewHolder and routes the row's clicks back
 * to its handler methods, in the Butter Knife Unbinder pattern. The constructor looks up each
 * required view in the row root, casts it to the field's declared type and stores it on the
 * holder. It also keeps the six clickable views here, so that unbind can detach their listeners.
 * unbind may run only once after construction: a second call finds target already cleared and
 * throws.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilarix.app.tps.R;

public class OrderAllAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets it to null, and that is how a repeated unbind is
     * detected.
     */
    private OrderAllAdapter.ViewHolder target;

    /**
     * Clickable views are kept here as well as on the holder, so unbind can still reach them after
     * it has nulled the holder's fields.
     */
    private View viewBtnContact;
    private View viewBtnFeedback;
    private View viewBtnConnectTransport;
    private View viewBtnPickUp;
    private View viewBtnConfirm;
    private View viewItemContainer;

    @UiThread
    public OrderAllAdapter$ViewHolder_ViewBinding(final OrderAllAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the row layout or the view has a different type. The row layout must therefore contain
        // every id used in this constructor.
        target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'tvOrderCode'", TextView.class);
        target.tvShipTime = Utils.findRequiredViewAsType(source, R.id.tvShipTime, "field 'tvShipTime'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
        target.tvBusinessType = Utils.findRequiredViewAsType(source, R.id.tvBusinessType, "field 'tvBusinessType'", TextView.class);
        target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tvStartCity, "field 'tvStartCity'", TextView.class);
        target.tvStartCounty = Utils.findRequiredViewAsType(source, R.id.tvStartCounty, "field 'tvStartCounty'", TextView.class);
        target.tvMustReach = Utils.findRequiredViewAsType(source, R.id.tvMustReach, "field 'tvMustReach'", TextView.class);
        target.tvStopStation = Utils.findRequiredViewAsType(source, R.id.stop_station, "field 'tvStopStation'", TextView.class);
        target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tvOrderState, "field 'tvOrderState'", TextView.class);
        target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tvEndCity, "field 'tvEndCity'", TextView.class);
        target.tvEndCounty = Utils.findRequiredViewAsType(source, R.id.tvEndCounty, "field 'tvEndCounty'", TextView.class);
        // Each clickable view is first found as a plain View, then cast for the field, then given
        // a listener. The description string names both the field and the method, so a failure
        // message points at whichever one needs the view.
        view = Utils.findRequiredView(source, R.id.btn_contact, "field 'btnContact' and method 'onBtnContactClicked'");
        target.btnContact = Utils.castView(view, R.id.btn_contact, "field 'btnContact'", Button.class);
        viewBtnContact = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
        // re-enable, so rapid repeated taps do not call the holder method twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam checks that the clicked view is a Button before passing it on. The
                // handler then reads the hint or tag from that same button.
                target.onBtnContactClicked(Utils.<Button>castParam(v, "doClick", 0, "onBtnContactClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'onBtnFeedbackClicked'");
        target.btnFeedback = Utils.castView(view, R.id.btn_feedback, "field 'btnFeedback'", Button.class);
        viewBtnFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnFeedbackClicked(Utils.<Button>castParam(v, "doClick", 0, "onBtnFeedbackClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_connect_transport, "field 'btnConnectTransport' and method 'onBtnConnectTransport'");
        target.btnConnectTransport = Utils.castView(view, R.id.btn_connect_transport, "field 'btnConnectTransport'", Button.class);
        viewBtnConnectTransport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConnectTransport(Utils.<Button>castParam(v, "doClick", 0, "onBtnConnectTransport", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pick_up, "field 'btnPickUp' and method 'onBtnPickUpClicked'");
        target.btnPickUp = Utils.castView(view, R.id.btn_pick_up, "field 'btnPickUp'", Button.class);
        viewBtnPickUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnPickUpClicked(Utils.<Button>castParam(v, "doClick", 0, "onBtnPickUpClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClicked(Utils.<Button>castParam(v, "doClick", 0, "onBtnConfirmClicked", 0, Button.class));
            }
        });
        // The whole row container is clickable too. Its handler receives it as a ViewGroup, while
        // the field stores it as a LinearLayout.
        view = Utils.findRequiredView(source, R.id.itemContainer, "field 'itemContainer' and method 'onItemContainerClicked'");
        target.itemContainer = Utils.castView(view, R.id.itemContainer, "field 'itemContainer'", LinearLayout.class);
        viewItemContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemContainerClicked(Utils.<ViewGroup>castParam(v, "doClick", 0, "onItemContainerClicked", 0, ViewGroup.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderAllAdapter.ViewHolder target = this.target;
        // Checking and clearing target first makes a second unbind fail at once instead of nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields drops its references to this row's views.
        target.tvOrderCode = null;
        target.tvShipTime = null;
        target.tvPrice = null;
        target.tvBusinessType = null;
        target.tvStartCity = null;
        target.tvStartCounty = null;
        target.tvMustReach = null;
        target.tvStopStation = null;
        target.tvOrderState = null;
        target.tvEndCity = null;
        target.tvEndCounty = null;
        target.btnContact = null;
        target.btnFeedback = null;
        target.btnConnectTransport = null;
        target.btnPickUp = null;
        target.btnConfirm = null;
        target.itemContainer = null;

        // Each listener is detached before the stored view is released, so the views stop holding
        // the anonymous listeners, which reference the holder.
        viewBtnContact.setOnClickListener(null);
        viewBtnContact = null;
        viewBtnFeedback.setOnClickListener(null);
        viewBtnFeedback = null;
        viewBtnConnectTransport.setOnClickListener(null);
        viewBtnConnectTransport = null;
        viewBtnPickUp.setOnClickListener(null);
        viewBtnPickUp = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewItemContainer.setOnClickListener(null);
        viewItemContainer = null;
    }
}
