/*
 * Fills each row of the finance settlement list from a FinanceBean and lets the user confirm a
 * settlement amount. getView inflates or reuses a row and picks the status label and layout by
 * whether the order code contains ZC, CT or GX. It asks FinanceCtrl whether to show the buttons,
 * using the row's status or the shared static checkStatus. Code, id and price travel as tags on
 * the confirm button: the ViewHolder reads them on click, shows a confirm dialog and, once
 * confirmed, posts them and broadcasts a refresh on success. FinanceCtrl.INSTANCE is shared state,
 * set by the constructor, getView and openDetail.
 */
package com.brilarix.app.tps.view.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 财务结算列表展示
 */

public class FinanceAdapterNew extends BaseListAdapter<FinanceBean> {
	/**
	 * Static, so every adapter instance shares one value; getView uses it for ZC rows that have no
	 * status of their own.
	 */
	public static String checkStatus ;

	/**
	 * The constructor seeds both the controller's operation type and the shared static
	 * checkStatus; getView overwrites the controller's type from each non-empty row status.
	 */
	public FinanceAdapterNew(String optType2) {
		FinanceCtrl.INSTANCE.setOptType(optType2);
		checkStatus=optType2;
		
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A reused row view carries its holder in its tag, so the view lookups happen only when a
		// row is first inflated.
		ViewHolder holder;
		if (view == null) {// 当view等于null时
			view = UiUtils.inflate(R.layout.item_finance_new);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {// 当view不为null时
			holder = (ViewHolder) view.getTag();
		}
		FinanceBean bean = list.get(position);
		Logger.d("@@@@20200804haha"+bean.getCheckStatus());
		// A non-null, non-empty row status is used for this row; an empty status uses the
		// constructor's value.
		String rowStatus = checkStatus;
		if(null!=bean.getCheckStatus()&&!bean.getCheckStatus().isEmpty()){
			rowStatus=bean.getCheckStatus();
			// This changes the shared controller for every row with a status, so after a pass the
			// controller holds the last such row's status.
			FinanceCtrl.INSTANCE.setOptType(bean.getCheckStatus());
		}
		BeanUtils.setDefaultValues(bean, "");
		Logger.d("@@@@2020haha1"+bean.getCheckStatus());
		holder.tvShipTime.setText(OrderController.INSTANCE.getDateTime(bean.getPickTime()));
		holder.orderCodeTv.setText(bean.getOrderCode());
		// 显示对账状态
		
		
		if(bean.getCheckStatus() == null || bean.getCheckStatus().equals("")){
			holder.checkStatusTv.setText("未对账");
		}else {
			String status = "";
			// ZC codes and other codes use different status values that map to the same four
			// labels. For example, "check_success" on a ZC row gives the reconciled label, but on
			// a GX row it matches no case, so status stays "" and the text is empty.
			if (bean.getOrderCode().contains("ZC")) {
				switch (bean.getCheckStatus()) {
				case "no_check":// 未对账
					status = "未对账";
					break;
				case "check_success":// 对账成功
					status = "已对账";
					break;
				case "check_fail":// 对账失败
					status = "对账失败";
					break;
				case "prepaid":// 已付款
					status = "已付款";
					break;
				}
			} else {
				switch (bean.getCheckStatus()) {
				case "checking":// 未对账
					status = "未对账";
					break;
				case "check_successed":// 对账成功
					status = "已对账";
					break;
				case "check_failed":// 对账失败
					status = "对账失败";
					break;
				case "payed":// 已付款
					status = "已付款";
					break;
				}
			}
			holder.checkStatusTv.setText(status);
		}
		
		
		
		
		// ZC rows show cities, areas and shouldPay. CT and GX rows are filled the same way, with
		// department names and checkFee; each price has the yuan sign appended.
		if (bean.getOrderCode().contains("ZC")) {
			holder.businessTv.setText("整车");
			holder.businessTv.setBackgroundResource(R.drawable.business_type_shape);
			holder.zcll.setVisibility(View.VISIBLE);
			holder.gxll.setVisibility(View.GONE);
			holder.tvStartCity.setText(bean.getDepartureCityName());
			holder.tvEndCity.setText(bean.getArrivalsCityName());
			holder.tvStartCounty.setText(bean.getDepartureAreaName());
			holder.tvEndCounty.setText(bean.getArrivalsAreaName());
			holder.tvPrice.setText(bean.getShouldPay() + "元");
		} else if (bean.getOrderCode().contains("CT")) {
			holder.zcll.setVisibility(View.GONE);
			holder.gxll.setVisibility(View.VISIBLE);
			holder.startoffTv.setText(bean.getDepartureName());
			holder.arriveTv.setText(bean.getArrivalsName());
			holder.businessTv.setText("干线");
			holder.businessTv.setBackgroundResource(R.drawable.business_type_shape_red);
			holder.tvPrice.setText(bean.getCheckFee() + "元");
		}else if (bean.getOrderCode().contains("GX")) {
			holder.zcll.setVisibility(View.GONE);
			holder.gxll.setVisibility(View.VISIBLE);
			holder.startoffTv.setText(bean.getDepartureName());
			holder.arriveTv.setText(bean.getArrivalsName());
			holder.businessTv.setText("干线");
			holder.businessTv.setBackgroundResource(R.drawable.business_type_shape_red);
			holder.tvPrice.setText(bean.getCheckFee() + "元");
		}

		// The phone goes into the hint, not the text, so the text can hold the action label while
		// the click handler can still read the number.
		holder.btnContact.setHint(bean.getCargophone());
		holder.btnConfirm.setTag(R.id.tagOrderCode, bean.getOrderCode()); // 设置订单code
		holder.btnConfirm.setTag(R.id.id, bean.getId()); // 设置订单id
		// The price tag uses the same field shown in tvPrice, so the confirm dialog repeats the
		// displayed amount.
		if (bean.getOrderCode().contains("ZC")) {
			holder.btnConfirm.setTag(R.id.tagPrice, bean.getShouldPay()); // 设置订单的价格
		}else{
			holder.btnConfirm.setTag(R.id.tagPrice, bean.getCheckFee()); // 设置订单的价格
		}

		holder.itemContainer.setTag(R.id.tagOrderCode, bean.getOrderCode());
		Logger.d("@@@@2020haha2"+bean.getCheckStatus());

		Logger.d("@@@hello2019"+rowStatus);
		// ZC rows decide button visibility from rowStatus, other rows from their own status.
		if(bean.getOrderCode().contains("ZC")){
			// Example: a ZC row with an empty status and a constructor value of "no_check" is
			// checked using "no_check". If that allows buttons, the row's own empty status still
			// hides them and shows the reason text instead.
			if (FinanceCtrl.INSTANCE.displayItemBtn(rowStatus)) {
				if(bean.getCheckStatus()!=null&&!bean.getCheckStatus().equals("")){
					holder.reasonTv.setVisibility(View.GONE);
					holder.btnConfirm.setVisibility(View.VISIBLE);
					holder.btnContact.setVisibility(View.VISIBLE);
					holder.btnContact.setText(FinanceCtrl.INSTANCE.getContactBtnText(rowStatus));
					// The contact button is made visible first and then hidden when its label
					// equals this text.
					if(FinanceCtrl.INSTANCE.getContactBtnText(rowStatus).equals("联系请车员")){
						holder.btnContact.setVisibility(View.GONE);
					}else{
						holder.btnContact.setVisibility(View.VISIBLE);
					}
				
				}else{
					holder.btnConfirm.setVisibility(View.GONE);
					holder.btnContact.setVisibility(View.GONE);
					holder.reasonTv.setVisibility(View.VISIBLE);
					if(bean.getOrderCode().contains("ZC")){
						holder.reasonTv.setText("骆驿系统未开单,无法对账");
					}else if(bean.getOrderCode().contains("CT")){
						holder.reasonTv.setText("示例公司未发起对账");
					}
					else if (bean.getOrderCode().contains("GX")) {
						holder.reasonTv.setText("示例公司未发起对账");
					}
				
				}
				
			} else {
				// When the controller allows no buttons, the reason text is hidden as well,
				// leaving the row with no action.
				holder.reasonTv.setVisibility(View.GONE);
				holder.btnConfirm.setVisibility(View.GONE);
				holder.btnContact.setVisibility(View.GONE);
			}
			
		}
		else{
	
			// Non-ZC rows never fall back to the constructor's value; only their own status is
			// checked.
			if (FinanceCtrl.INSTANCE.displayItemBtnByGx(bean.getCheckStatus())) {
				if(bean.getCheckStatus()!=null&&!bean.getCheckStatus().equals("")){
					holder.reasonTv.setVisibility(View.GONE);
					holder.btnConfirm.setVisibility(View.VISIBLE);
					holder.btnContact.setVisibility(View.VISIBLE);
					holder.btnContact.setText(FinanceCtrl.INSTANCE.getContactBtnTextBygx(bean.getCheckStatus()));
					if(FinanceCtrl.INSTANCE.getContactBtnTextBygx(bean.getCheckStatus()).equals("联系请车员")){
						holder.btnContact.setVisibility(View.GONE);
					}else{
						holder.btnContact.setVisibility(View.VISIBLE);
					}
					
				}else{
					holder.btnConfirm.setVisibility(View.GONE);
					holder.btnContact.setVisibility(View.GONE);
					holder.reasonTv.setVisibility(View.VISIBLE);
					if(bean.getOrderCode().contains("ZC")){
						holder.reasonTv.setText("骆驿系统未开单,无法对账");
					}else if(bean.getOrderCode().contains("CT")){
						holder.reasonTv.setText("示例公司未发起对账");
					}
					else if (bean.getOrderCode().contains("GX")) {
						holder.reasonTv.setText("示例公司未发起对账");
					}
				
				}
				
			} else {
				holder.reasonTv.setVisibility(View.GONE);
				holder.btnConfirm.setVisibility(View.GONE);
				holder.btnContact.setVisibility(View.GONE);
			}
			
			
		}
		
	

		// Listeners are set again on every bind so that the lambdas capture this row's position
		// and holder; a recycled view would otherwise act on the row it showed before.
		holder.btnContact.setOnClickListener(v -> {
			String action = holder.btnContact.getText().toString();
			// The action is chosen from the label text: the feed_back label opens the detail
			// screen and puts the controller into feedback mode, and any other label dials the
			// phone stored in the hint.
			if (UiUtils.getString(R.string.feed_back).equals(action)) {
				openDetail(list.get(position));
				FinanceCtrl.INSTANCE.setIsFeedbackIng();
			} else {
				IntentUtils.call(v.getContext(), holder.btnContact.getHint().toString());
			}
		});
		holder.itemContainer.setOnClickListener(v -> openDetail(list.get(position)));

		return view;
	}

	/**
	 * Stores the bean in the shared controller before starting the detail screen.
	 */
	private void openDetail(FinanceBean bean) {
		FinanceCtrl.INSTANCE.setDetail(bean);
		UiUtils.startActivity(FinanceDetailActivity.class);
	}

	/**
	 * The holder is also the dialog and request callback, so its fields carry one order's data
	 * from the click, through the confirmation, to the request.
	 */
	static class ViewHolder implements UiUtils.DialogCallback, GsonRequest.GsonCallBack<BaseResponse> {

		@BindView(R.id.tvShipTime)
		TextView tvShipTime;
		@BindView(R.id.tvPrice)
		TextView tvPrice;
		@BindView(R.id.tvStartCity)
		TextView tvStartCity;
		@BindView(R.id.tvStartCounty)
		TextView tvStartCounty;
		@BindView(R.id.iv_arrow_area)
		ImageView ivArrowArea;
		@BindView(R.id.tvEndCity)
		TextView tvEndCity;
		@BindView(R.id.tvEndCounty)
		TextView tvEndCounty;
		@BindView(R.id.btn_contact)
		TextView btnContact;
		@BindView(R.id.btnConfirm)
		TextView btnConfirm;
		@BindView(R.id.itemContainer)
		LinearLayout itemContainer;
		@BindView(R.id.order_code)
		TextView orderCodeTv;
		@BindView(R.id.check_status)
		TextView checkStatusTv;
		@BindView(R.id.business_type)
		TextView businessTv;
		@BindView(R.id.tv_reason)
		TextView reasonTv;
		@BindView(R.id.zc_ll)
		LinearLayout zcll;
		@BindView(R.id.gx_ll)
		LinearLayout gxll;
		@BindView(R.id.startoff_department)
		TextView startoffTv;
		@BindView(R.id.arrive_department)
		TextView arriveTv;
		/**
		 * Set by onBtnConfirmClicked and read by onConfirm; they stay null until the first confirm
		 * click.
		 */
		String orderCode;
		String price;
		String orderId;

		ViewHolder(View view) {
			// Fills the fields and wires the btnConfirm click through the generated binding class.
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.btnConfirm)
		void onBtnConfirmClicked(TextView btnConfirm) {
			// The tags are cast to String, so a tag of any other type would throw
			// ClassCastException.
			orderCode = (String) btnConfirm.getTag(R.id.tagOrderCode);
			price = (String) btnConfirm.getTag(R.id.tagPrice);
			orderId = (String) btnConfirm.getTag(R.id.id);
			UiUtils.showConfirmDialog("实际应付:  " + price + "元",false, this);
		}

		@Override
		public void onConfirm() {
			UiUtils.showLoading(null, false);
			JSONObject object = new JSONObject();
			// ZC orders send a status and amount, while the others send the order id with
			// isConfirm set to "Y".
			if(orderCode.contains("ZC")){
				object.put("checkStatus", "check_success");
				object.put("orderCode", orderCode);
				object.put("shouldPay", price);
			}else{
				object.put("id", orderId);
				object.put("isConfirm", "Y");
				object.put("orderCode", orderCode);
			}
			
			// This object receives the result through onResult, onSuccess or onFailure.
			GsonRequest.post("MOBILE_ASSET_FEEDBACK", object, this);
		}

		@Override
		public boolean onResult(String url, String json) {
			return false;
		}

		@Override
		public void onSuccess(String url, @NonNull List<BaseResponse> responses) {
			// Posts a plain string event on the default EventBus so any subscriber can reload its
			// orders.
			EventBus.getDefault().post("EVENT_REFRESH_ORDER");
			ToastUtils.show("提交成功");
		}

		@Override
		public void onFailure(String url, HttpException error, String msg) {
			// A failure is only logged; the user sees no message here.
			Logger.e(msg);
		}
	}
}
