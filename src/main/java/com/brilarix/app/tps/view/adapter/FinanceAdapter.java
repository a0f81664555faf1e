/*
 * Shows finance records, one row per FinanceBean, with route, pickup time and payable amount. From
 * a row the user can open its detail, call the cargo owner, start feedback or confirm payment.
 * getView fills each row and uses the row's status, or else the adapter's, to decide whether the
 * contact and confirm buttons appear. FinanceCtrl holds the shared status and the selected record.
 * Confirming runs through the holder: a click stores the tagged order code and amount, a dialog
 * asks for confirmation, and onConfirm posts the feedback request.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.common.utils.Logger;
import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.BaseResponse;
import com.brilarix.app.tps.bean.FinanceBean;
import com.brilarix.app.tps.common.util.BeanUtils;
import com.brilarix.common.utils.IntentUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.FinanceCtrl;
import com.brilarix.app.tps.controller.OrderController;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.activity.FinanceDetailActivity;
import com.lidroid.xutils.exception.HttpException;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FinanceAdapter extends BaseListAdapter<FinanceBean> {

  /**
   * 本适配器创建时的审核状态
   */
  private final String adapterOptType;

  /**
   * The status is pushed to FinanceCtrl and kept for rows that carry no status of their own.
   */
  public FinanceAdapter(String optType) {
    // FinanceCtrl is one shared instance. Its status is set both here and in getView, so whichever
    // of these runs last decides it.
    FinanceCtrl.INSTANCE.setOptType(optType);
    this.adapterOptType = optType;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      convertView = UiUtils.inflate(R.layout.item_finance);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    FinanceBean bean = list.get(position);
    Logger.d("@@@@2020haha" + bean.getCheckStatus());
    // A row with a non-empty check status uses its own status for its buttons; other rows use the
    // status given to this adapter's constructor.
    String rowOptType = adapterOptType;
    if (bean.getCheckStatus()!=null && !bean.getCheckStatus().isEmpty()) {
      rowOptType = bean.getCheckStatus();
      // The shared status is overwritten as well, so after a pass FinanceCtrl holds the status of
      // the last such row drawn, not the adapter's.
      FinanceCtrl.INSTANCE.setOptType(bean.getCheckStatus());
    }
    BeanUtils.setDefaultValues(bean, "");
    holder.tvShipTime.setText(OrderController.INSTANCE.getDateTime(bean.getPickTime()));
    holder.tvStartCity.setText(bean.getDepartureCityName());
    holder.tvEndCity.setText(bean.getArrivalsCityName());
    holder.tvStartCounty.setText(bean.getDepartureAreaName());
    holder.tvEndCounty.setText(bean.getArrivalsAreaName());
    // The unit 元 is appended to the amount, e.g. a shouldPay of 120 shows as 120元.
    String price = bean.getShouldPay()  + "元";
    holder.tvPrice.setText(price);
    // The phone number goes into the hint, because the text holds the button label. The click
    // handler reads it back from there to dial.
    holder.btnContact.setHint(bean.getCargophone());
    // Order code and amount travel on the confirm button's tags, which onBtnConfirmClicked reads.
    // Recycled holders serve other rows, so the tags are refreshed on every getView.
    holder.btnConfirm.setTag(R.id.tagOrderCode, bean.getOrderCode());
    holder.btnConfirm.setTag(R.id.tagPrice, bean.getShouldPay());
    holder.itemContainer.setTag(R.id.tagOrderCode, bean.getOrderCode());
    Logger.d("@@@hello2019"+rowOptType);
    //判断是否显示按钮
    if (FinanceCtrl.INSTANCE.displayItemBtn(rowOptType)) {
      holder.btnConfirm.setVisibility(View.VISIBLE);
      holder.btnContact.setVisibility(View.VISIBLE);
      holder.btnContact.setText(FinanceCtrl.INSTANCE.getContactBtnText(rowOptType));
    } else {
      holder.btnConfirm.setVisibility(View.GONE);
      holder.btnContact.setVisibility(View.GONE);
    }

    // The button's label chooses the action. The feedback label opens the detail screen and marks
    // feedback in progress, and any other label dials the number kept in the hint.
    holder.btnContact.setOnClickListener(v -> {
      String buttonText = holder.btnContact.getText().toString();
      if (UiUtils.getString(R.string.feed_back).equals(buttonText)) {
        openDetail(list.get(position));
        FinanceCtrl.INSTANCE.setIsFeedbackIng();

      } else {
        // 联系货主
        IntentUtils.call(v.getContext(), holder.btnContact.getHint().toString());
      }
    });

    holder.itemContainer.setOnClickListener(v -> openDetail(list.get(position)));
    return convertView;
  }

  /**
   * FinanceDetailActivity is started with only its class, so the record reaches it solely through
   * FinanceCtrl.
   */
  private void openDetail(FinanceBean bean) {
    FinanceCtrl.INSTANCE.setDetail(bean);
    UiUtils.startActivity(FinanceDetailActivity.class);
  }


  /**
   * Acts as its own dialog callback and request callback, so the order chosen on click is what
   * onConfirm sends.
   */
  static class ViewHolder implements UiUtils.DialogCallback, GsonRequest.GsonCallBack<BaseResponse>
  {
    // 用于保存该笔订单金额和订单编号
    String orderCode;

    @BindView(R.id.tv_ship_time)
    TextView tvShipTime;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_start_city)
    TextView tvStartCity;
    @BindView(R.id.tv_start_county)
    TextView tvStartCounty;
    @BindView(R.id.iv_arrow_area)
    ImageView ivArrowArea;
    @BindView(R.id.tv_end_city)
    TextView tvEndCity;
    @BindView(R.id.tv_end_county)
    TextView tvEndCounty;
    @BindView(R.id.btn_contact)
    Button btnContact;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.item_container)
    LinearLayout itemContainer;
    String price;
    @OnClick(R.id.btn_confirm)
    void onBtnConfirmClicked(Button btn) {
      // 将该笔订单金额与订单编号记录下来
      orderCode = (String) btn.getTag(R.id.tagOrderCode);
      price = (String) btn.getTag(R.id.tagPrice);
      UiUtils.showConfirmDialog("实际应付:  " + price + "元", false, this);
    }

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }

    @Override
    public void onSuccess(String url, @NonNull List<BaseResponse> list) {
      // 通知刷新订单列表
      EventBus.getDefault().post("EVENT_REFRESH_ORDER");
      ToastUtils.show("提交成功");
    }

    @Override
    public void onFailure(String url, HttpException exception, String msg) {
      Logger.e(msg);
    }

    /**
     * 提交反馈接口
     */
    @Override
    public void onConfirm() {
      UiUtils.showLoading(null, false);
      JSONObject jsonObject = new JSONObject();
      // The request always sends check_success with the stored code and amount. If
      // onBtnConfirmClicked never ran, both fields are still null.
      jsonObject.put("checkStatus", "check_success");
      jsonObject.put("orderCode", orderCode);
      jsonObject.put("shouldPay", price);

      // The holder is also the request callback. onSuccess posts the refresh event and shows a
      // toast, while onFailure only logs the message.
      GsonRequest.post("MOBILE_ASSET_FEEDBACK", jsonObject, this);
    }

    @Override
    public boolean onResult(String url, String result) {
      return false;
    }
  }

}
