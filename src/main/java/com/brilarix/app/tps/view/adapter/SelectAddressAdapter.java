/*
 * Lists addresses in a RecyclerView, one TextView row per AddressBean, and leaves selection to an
 * AddressSelectListener. On each bind, the row shows the region name, carries the region code as
 * its hint and the position as its tag, and the listener may then restyle it. A tap sends that
 * view and its tagged position to the same listener. With a null listener, rows still show but
 * taps do nothing.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.AddressBean;
import com.brilarix.app.tps.common.util.BeanUtils;
import com.brilarix.app.tps.common.util.UiUtils;

import java.util.List;

public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.ViewHolder> {
    private AddressSelectListener listener;
    private List<AddressBean> addresses;

    public SelectAddressAdapter(List<AddressBean> addresses,
                                AddressSelectListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View inflateView = UiUtils.inflate(R.layout.item_select_address, parent);
        return new ViewHolder(inflateView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {
        AddressBean addressBean = addresses.get(position);
        BeanUtils.setDefaultValues(addressBean, "");
        holder.tvAddress.setText(addressBean.getRegionName());
        // The region code is carried as the hint, which a TextView shows only while its text is
        // empty.
        holder.tvAddress.setHint(addressBean.getRegionCode());
        // The click handler reads this position back. Rewriting it on each bind keeps recycled
        // rows pointing at their current entry.
        holder.tvAddress.setTag(position);
        // The color selector is reset on every bind, before the listener runs, so each recycled
        // row starts from the same styling.
        holder.tvAddress.setTextColor(UiUtils.getColorStateList(R.color.tv_black_gray_selector));
        if (listener != null) listener.ifAddressIsSelected(holder.tvAddress, position);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_address) TextView tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_address)
        void onClick(TextView tvAddress) {
            if (listener != null) listener.onAddressItemClick(tvAddress, (int) tvAddress.getTag());
        }
    }

    /**
     * ifAddressIsSelected runs on every bind and onAddressItemClick on every tap, each with the
     * row's TextView and position.
     */
    public interface AddressSelectListener {
        void ifAddressIsSelected(TextView tvAddress, int i);

        void onAddressItemClick(TextView tvAddress, int i);
    }
}
