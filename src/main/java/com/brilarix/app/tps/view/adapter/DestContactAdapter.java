/*
 * Lists the destination consignees of an order, one row per WarehouseCosigneeListBean in the
 * inherited list. Each row shows province plus city on one line and the detail address below it.
 */
package com.brilarix.app.tps.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.common.util.UiUtils;

public class DestContactAdapter extends BaseListAdapter<OrderDetailBean.WarehouseCosigneeListBean> {

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A recycled row already carries its holder as its tag, so inflation and view lookup happen
    // only when there is no view to reuse.
    if (convertView == null) {
      convertView = UiUtils.inflate(R.layout.item_dest_contact);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    OrderDetailBean.WarehouseCosigneeListBean bean = list.get(position);
    // Province and city are joined with no separator, so the city name follows the province name
    // directly.
    String address = bean.getArrivalProvinceName() + bean.getArrivalCityName();
    viewHolder.tvDestAddress.setText(address);
    viewHolder.tvDestDetailAddress.setText(bean.getArrivalDetailAddress());
    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.tv_dest_address)
    TextView tvDestAddress;
    @BindView(R.id.tv_dest_detail_address)
    TextView tvDestDetailAddress;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
