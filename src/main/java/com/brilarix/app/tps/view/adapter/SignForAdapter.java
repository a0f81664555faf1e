/*
 * Fills a ListView with sign-for order rows and starts the signing screens from them. getView
 * shows each order's tracking number, cargo and consignee details. It sets the sign button from
 * the order's sign state and from SignForController's display rule. Tapping the button opens a
 * popup whose two options start SignForNormalActivity or SignForUnusualActivity for a result;
 * tapping a row opens one of those screens directly, based on the sign state. In each case the
 * chosen order is posted as a sticky EventBus event, and selectedPosition carries the tapped row
 * from the click to that post.
 */
package com.brilarix.app.tps.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.SignForController;
import com.brilarix.app.tps.view.activity.SignForNormalActivity;
import com.brilarix.app.tps.view.activity.SignForUnusualActivity;

import java.util.List;

/**
 * orders and selectedPosition are static. Building a new adapter replaces the list
 * that every instance and the popup handlers read.
 */
public class SignForAdapter extends BaseAdapter {
    /**
     * Set by both tap handlers. postSelectedOrder reads it later to pick the order it posts.
     */
    private static int selectedPosition;
    private static List<OrderDetailBean.WarehouseCosigneeListBean> orders;
    private LayoutInflater inflater;
    /**
     * Read from preferences once, when the adapter is built. Together with filterType, it decides
     * whether the sign button is forced visible.
     */
    private String keyPersonType;
    /**
     * Stays null until setFilterType runs, and is passed to ifDisplayBtnSign as it is.
     */
    private String filterType;

    public void setFilterType(String filterType) {
        // Takes effect on the next getView call; nothing here refreshes the list.
        this.filterType = filterType;
    }

    public SignForAdapter(Activity activity,
                          List<OrderDetailBean.WarehouseCosigneeListBean> orders) {
        SignForAdapter.orders = orders;
        inflater = LayoutInflater.from(activity);
        keyPersonType = PrefUtils.getString("keyPersonType", "");
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow list order.
        return i;
    }

    @Override
    public View getView(int position,
                        View view,
                        ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when the list offers no view to reuse. The holder is kept on
        // the view's tag so reused rows skip the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sign_for, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        viewHolder.tvOrderCode.setText(orders.get(position)
                .getTrackingNumber());
        viewHolder.tvWeight.setText(orders.get(position)
                .getWeight());
        viewHolder.tvVolume.setText(orders.get(position)
                .getVolume());
        viewHolder.tvCargoType.setText(orders.get(position)
                .getGoodsName());
        viewHolder.tvDriverName.setText(orders.get(position)
                .getConsignee());
        viewHolder.tvDriverNumber.setText(orders.get(position)
                .getConsigneePhone());
        viewHolder.tvDestLocation.setText(orders.get(position)
                .getArrivalDetailAddress());
        // The button is hidden first because rows are reused. Only the branches below make it
        // visible again.
        viewHolder.btnSign.setVisibility(View.GONE);
        String signState = orders.get(position)
                .getSignState();
        // States "0" and "1" get a visible, disabled button. Any other state, null included, gets
        // an enabled button that stays hidden unless the check below passes. For example, state
        // "2" with ifDisplayBtnSign false leaves the button GONE.
        if ("0".equals(signState) || "1".equals(signState)) {
            viewHolder.btnSign.setEnabled(false);
            viewHolder.btnSign.setBackgroundResource(R.drawable.btn_sign_bg_pressed);
            viewHolder.btnSign.setText("已签收");
            viewHolder.btnSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnSign.setEnabled(true);
            viewHolder.btnSign.setBackgroundResource(R.drawable.btn_sign_bg);
            viewHolder.btnSign.setText("签收");
        }
        if (SignForController.ifDisplayBtnSign(keyPersonType, filterType)) {
            viewHolder.btnSign.setVisibility(View.VISIBLE);
        }
        // Both tags carry the position so the tap handlers know the row. They are rewritten on
        // every call because views are recycled.
        viewHolder.btnSign.setTag(position);
        viewHolder.glSignItem.setTag(position);
        return view;
    }

    /**
     * Also serves as the click listener for the popup's two options, attached in btnSignClick.
     */
    static class ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_order_code) TextView tvOrderCode;
        @BindView(R.id.tv_weight) TextView tvWeight;
        @BindView(R.id.tv_volume) TextView tvVolume;
        @BindView(R.id.tv_cargo_type) TextView tvCargoType;
        @BindView(R.id.tv_driver_name) TextView tvDriverName;
        @BindView(R.id.tv_driver_number) TextView tvDriverNumber;
        @BindView(R.id.tv_dest_location) TextView tvDestLocation;
        @BindView(R.id.btn_sign) Button btnSign;
        @BindView(R.id.gl_sign_item) GridLayout glSignItem;

        @OnClick({R.id.btn_sign})
        void btnSignClick(View v) {
            // Stored before the popup opens, because the option taps only read it later through
            // postSelectedOrder.
            selectedPosition = (int) v.getTag();
            // The popup is not kept here. Its option listeners are attached on every tap, so the
            // tapping holder handles them.
            PopupWindow popup = SignForController.showPopup(v);
            View contentView = popup.getContentView();
            contentView.findViewById(R.id.tv_sign_for_normal)
                    .setOnClickListener(this);
            contentView.findViewById(R.id.tv_sign_for_unusual)
                    .setOnClickListener(this);
        }

        /**
         * 列表项点击事件 ↓
         */
        @OnClick({R.id.gl_sign_item})
        void onItemClicked(View view) {
            // A row tap skips the popup. "0" opens SignForNormalActivity and "1" opens
            // SignForUnusualActivity; any other state only shows a toast and posts nothing.
            selectedPosition = (int) view.getTag();
            String signState = orders.get(selectedPosition)
                    .getSignState();
            if ("0".equals(signState)) {
                // The order is posted after the start call. Because it is sticky, it still reaches
                // a subscriber that registers once the new screen is up.
                UiUtils.startActivity(SignForNormalActivity.class);
                postSelectedOrder();
            } else if ("1".equals(signState)) {
                UiUtils.startActivity(SignForUnusualActivity.class);
                postSelectedOrder();
            } else ToastUtils.show("您暂未签收");
        }

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        //弹出框内点击事件
        @Override
        public void onClick(View v) {
            // Ids other than the two popup options are ignored.
            switch (v.getId()) {
                case R.id.tv_sign_for_normal:
                    startSignActivity(SignForNormalActivity.class);
                    break;
                case R.id.tv_sign_for_unusual:
                    startSignActivity(SignForUnusualActivity.class);
                    break;
            }
        }
    }

    /**
     * 弹出框选项点击后打开签收页面并关闭弹出框
     */
    private static void startSignActivity(Class<?> cls) {
        // Started for a result with request code 0 from the current activity, so that activity's
        // onActivityResult receives the outcome.
        Intent intent = new Intent(UiUtils.getContext(), cls);
        UiUtils.getCurrentActivity()
                .startActivityForResult(intent, 0);
        postSelectedOrder();
        SignForController.hidePopup();
    }

    private static void postSelectedOrder() {
        // postSticky keeps this order as the latest sticky event of its type, replacing the
        // previous one.
        org.greenrobot.eventbus.EventBus.getDefault()
                .postSticky(orders.get(selectedPosition));
    }
}
