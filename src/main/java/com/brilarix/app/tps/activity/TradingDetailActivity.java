/*
 * Shows one quotation's trade details and offers a single action button whose label depends on the
 * quotation's state and the user's persontype. init reads the intent's tradeDetial map and
 * tradeState and binds the views. For persontype "1" it also posts a price-list request whose
 * reply lands in getPriceListHandler. setData either renders the passed map through getData or,
 * when the map is empty, fetches the detail by quotationNumber, fills tradeMap and asks mHandler
 * to render it. The button dispatches on tradeState to one of three confirmation posts or a
 * quotation dialog; their replies return to mHandler as what 3 (success) or 4 (failure), and a
 * MOBILE_TOKENIDISNULL reply sends the user to LoginActivity.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.adapter.QuotedPriceListAdapter;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.control.MyListView;
import com.brilarix.app.tps.control.QuotationDialog;
import com.brilarix.app.tps.util.RequestUtils;
import com.brilarix.common.utils.StringUtil;
import com.brilarix.common.utils.ToastAlone;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * @Package com.brilarix.app.tps.activity
 * @FileName TradingDetailActivity.java
 * @Description:交易流水详情
 **/
public class TradingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 交易流水详情 */
	private HashMap<String, Object> tradeMap = new HashMap<String, Object>();
	
	private QuotedPriceListAdapter adapter;//报价列表的适配器
	
	private LinearLayout llquoterpricelist;//报价列表

	/** 返回tradingdatail的状态 */
	private String tradeState;

	private TextView contactNumTex;// 联系电话
	
	TextView added_services;// 增值服务
	
	TextView value_goods;// 货值
	
	TextView volume_goods;// 体积
	
	TextView quality_goods;// 吨数
	
	TextView remark;// 备注
	
	private LinearLayout helpful_hints_linear;//小提示
	
	private LinearLayout quote_again_linear;//按钮的切换
	
	TextView helpful_hints;// 温馨提示
	
	TextView terms_payment;// 付款
	
	private TextView quoteAgainText;// 二次报价或者发车按钮

	TextView commodity;// 物品

	private TextView order_number;// 订单编号

	private TextView feeTex;// 运费

	private TextView useDateTex;// 用车时间

	private TextView startDateTex;// 交货时间

	private TextView startTex;// 始发市

	private TextView endTex;// 目的市

	private TextView startAreaTex;// 装货区域

	private TextView endAreaTex;// 卸货区域

	/**
	 * Set only by getData, which turns an empty value into "无"; it stays null until then, and
	 * inputTitleDialog opens no dialog while it is null or empty.
	 */
	private String phoneNumber;// 联系人电话

	private View callPhoneBnt;// 电话按钮
	
	private TextView cooper_quotedPriceList_hint;//报价列表提示
	
	private MyListView quotedPriceList;//报价列表
	
    private IApplication iapp;

    /**
     * The "location" preferences; confirmstart and confirmarrive send its "city" value as the GPS
     * city, or "" when none is stored.
     */
    SharedPreferences preferences;//本地城市信息
    
    /**
     * Read from the "settings" preferences in init. The value "1" enables the price-list request,
     * and in show the values vehicleTeam and infoOrg, or a null value, hide the 发车 and 到达 buttons.
     */
    String persontype;

    /**
     * Receives the price-list reply posted by RequestUtils.doHttpPost, which getPriceListHandler
     * expects in msg.obj.
     */
    Handler handler;//报价列表请求的回调
    
	/**
	 * 列表集合
	 */
	List<JSONObject> datalist;
	
	/**设置前面的序列号*/
	String[] xh = { "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨","⑩" };
	
	
	
	public TextView getQuoteAgainText() {
		return quoteAgainText;
	}

	public void setQuoteAgainText(TextView quoteAgainText) {
		this.quoteAgainText = quoteAgainText;
	}

	@SuppressLint("NewApi")
	@Override
	public void loadXml() {
		setContentView(R.layout.trading_detail);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		iapp = (IApplication) getApplication();
		Intent intent = getIntent();
		// The map must use the keys getData reads. A missing extra leaves an empty map, and
		// setData then fetches the detail from the server instead of rendering it.
		tradeMap = (HashMap<String, Object>) intent
				.getSerializableExtra("tradeDetial");
		if (tradeMap == null) {
			tradeMap = new HashMap<String, Object>();
		}
		// tradeState keeps this launch value for the activity's life; show, onClick and
		// getPriceListHandler all branch on it.
		tradeState = intent.getExtras().getString("tradeState");

		order_number = (TextView) findViewById(R.id.texQuotationNumber);
		callPhoneBnt = findViewById(R.id.call_layout);
		startTex = (TextView) findViewById(R.id.start_area);
		endTex = (TextView) findViewById(R.id.end_area);
		startAreaTex = (TextView) findViewById(R.id.tex_cooperation_detials_start);
		commodity = (TextView) findViewById(R.id.order_type_goods);
		endAreaTex = (TextView) findViewById(R.id.tex_cooperation_detials_end);
		feeTex = (TextView) findViewById(R.id.tex_tra_fee);
		useDateTex = (TextView) findViewById(R.id.make_cargo_time);
		startDateTex = (TextView) findViewById(R.id.delivery_time_text);

		quality_goods = (TextView) findViewById(R.id.trading_quality_goods);
		value_goods = (TextView) findViewById(R.id.trading_volume_value);
		volume_goods = (TextView) findViewById(R.id.trading_volume_goods);
		terms_payment = (TextView) findViewById(R.id.trading_terms_payment);

		added_services = (TextView) findViewById(R.id.trading_added_services);
		remark = (TextView) findViewById(R.id.trading_remark);
		helpful_hints =(TextView) findViewById(R.id.helpful_hints);
		contactNumTex = (TextView) findViewById(R.id.trading_telephone_connection);
		
		
		
		helpful_hints_linear = (LinearLayout) findViewById(R.id.helpful_hints_linear);
		quote_again_linear = (LinearLayout) findViewById(R.id.quote_again_linear);
		quoteAgainText = (TextView) findViewById(R.id.quote_again_text);
		
		
		llquoterpricelist = (LinearLayout) findViewById(R.id.llquoterpricelist);
		
		adapter = new QuotedPriceListAdapter(this);
		quotedPriceList = (MyListView) findViewById(R.id.cooper_quotedPriceList);
		// Stays hidden until a successful price-list reply contains at least one entry.
		quotedPriceList.setVisibility(View.GONE);
		cooper_quotedPriceList_hint = (TextView) findViewById(R.id.cooper_quotedPriceList_hint);
		callPhoneBnt.setOnClickListener(this);
		quoteAgainText.setOnClickListener(this);
		 preferences = getSharedPreferences("location",
				MODE_PRIVATE);
		 
		 SharedPreferences settings = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
		 persontype = settings.getString("persontype", null);
		 
		 // Sets up the action button for 已中标, 等待发车 and 运输中 and hides it for every other state; the
		 // 已报价 branch below overrides that for persontype "1".
		 show(persontype);
		 //persontype为1时请求报价列表，否则隐藏报价列表
		 if(persontype!=null&&persontype.equals("1")){
			 //判断状态，根据状态显示不同的按钮
			if (tradeState != null && !tradeState.equals("") && tradeState.equals("已报价") ){
				// For 已报价 the show call above has just hidden the row, so this re-shows it as the
				// second-quote action. getPriceListHandler may hide it again once two bids have
				// been made.
				quote_again_linear.setVisibility(View.VISIBLE);
				quoteAgainText.setText("二次报价");
				quoteAgainText.setClickable(true);
				quoteAgainText.setSelected(false);
		    
		 	}else{//否则进行分之类情况
				show(persontype);
			}
			 
    		
			com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
    		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
    		String tokenid = settings.getString("tokenid", null);
    		aMap.put("tokenid", tokenid);
    		aMap.put("contactPhone", iapp.getUserPhoneNumber());
    		// Prefers the number from the passed map and falls back to the one saved in the
    		// quotationNumber preferences, the same store getTradeDetail reads; "" if neither
    		// exists.
    		Object quotationNumber = tradeMap.get("quotationNumber");
    		aMap.put("quotationNumber", quotationNumber != null ? quotationNumber.toString()
    				: getSharedPreferences("quotationNumber", MODE_PRIVATE).getString("quotationNumber", ""));
    		
    		json.put("requestEntity", aMap);
    		json.put("type", "MOBILE_TRANSACTIONINFO_TPS");
    		handler = new getPriceListHandler();
    		// The request runs asynchronously, and the reply text reaches
    		// getPriceListHandler.handleMessage through msg.obj.
    		RequestUtils.doHttpPost(json, handler);
		 }else{
			 // Users other than persontype "1" get no price list and no request.
			 llquoterpricelist.setVisibility(View.GONE);
		 }
		 
	}
	//显示按钮
	private void show(String persontype) {
		//判断状态，根据状态显示不同的按钮
		if (tradeState != null && !tradeState.equals("") && tradeState.equals("已中标")) {
				// Each action branch sets the text, shows the row, and makes the button clickable
				// and unselected. The final else branch reverses that pair, making it unclickable
				// and selected.
				quote_again_linear.setVisibility(View.VISIBLE);
				helpful_hints_linear.setVisibility(View.VISIBLE);
				quoteAgainText.setText("确认承运");
				helpful_hints.setText("恭喜你被客户选中,赶紧确认吧");
				quoteAgainText.setClickable(true);
				quoteAgainText.setSelected(false);
	    }else if(tradeState != null && !tradeState.equals("") && tradeState.equals("等待发车")){
			helpful_hints_linear.setVisibility(View.GONE);
            // The row is shown only for a non-null persontype other than vehicleTeam and infoOrg;
            // the same rule applies to the 运输中 branch.
            if(persontype!=null&&!persontype.equals("vehicleTeam")&&!persontype.equals("infoOrg"))
            	quote_again_linear.setVisibility(View.VISIBLE);
            else
           	   quote_again_linear.setVisibility(View.GONE);
			quoteAgainText.setText("发车");
			quoteAgainText.setClickable(true);
			quoteAgainText.setSelected(false);
		    
		}else if(tradeState != null && !tradeState.equals("") && tradeState.equals("运输中")){
			helpful_hints_linear.setVisibility(View.GONE);//小提示为不可见
			if(persontype!=null&&!persontype.equals("vehicleTeam")&&!persontype.equals("infoOrg"))
            	quote_again_linear.setVisibility(View.VISIBLE);
            else
           	   quote_again_linear.setVisibility(View.GONE);
			quoteAgainText.setText("到达");
			quoteAgainText.setClickable(true);
			quoteAgainText.setSelected(false);
			
	   }else{
	    // Covers 已报价, a null state and every other label, hiding both the button row and the hint
	    // row.
	    quote_again_linear.setVisibility(View.GONE);
		helpful_hints_linear.setVisibility(View.GONE);
		quoteAgainText.setClickable(false);
		quoteAgainText.setSelected(true);
		}
	}
	
	/**
	 * 格式化时间
	 */
	private String formatTime(String stime) {
		// Dashes become slashes before the deprecated Date(String) parser runs; that parser throws
		// IllegalArgumentException on text it cannot read, which propagates out of getData.
		String strtime = stime.replace('-', '/');
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(strtime));

		int iMinute = cal.get(Calendar.MINUTE);
		int iMonth = cal.get(Calendar.MONTH) + 1;
		int iDay = cal.get(Calendar.DAY_OF_MONTH);
		int iHour = cal.get(Calendar.HOUR_OF_DAY);
		// Only the minute is zero-padded. Month 5, day 3, hour 8, minute 7 gives "5月3日  8:07",
		// while minute 30 gives "5月3日  8:30"; month, day and hour are never padded.
		if (String.valueOf(iMinute).length() == 1) {
			strtime = String.valueOf(iMonth) + "月" + String.valueOf(iDay) + "日" + "  " + String.valueOf(iHour) + ":"
					+ "0" + String.valueOf(iMinute);
		} else {
			strtime = String.valueOf(iMonth) + "月" + String.valueOf(iDay) + "日" + "  " + String.valueOf(iHour) + ":"
					+ String.valueOf(iMinute);
		}
		return strtime;
	}

	// ---------------------------------------------事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each recognised state maps to one action, and any other tradeState does nothing. This
		// matches show leaving the button hidden and unclickable for those states.
		case R.id.quote_again_text:// 根据状态执行对应操作

				if (tradeState != null && !tradeState.equals("") && tradeState.equals("已中标")) {
					confirmcarrier();						
				} else  if (tradeState != null && !tradeState.equals("") && tradeState.equals("等待发车")) {
					confirmstart();
				} else  if (tradeState != null && !tradeState.equals("") && tradeState.equals("运输中")) {
					confirmarrive();
				}else if (tradeState != null && !tradeState.equals("") && tradeState.equals("已报价")
						) {
					
					// Hands the whole tradeMap to the dialog in "quote_again" mode.
					QuotationDialog quotation = new QuotationDialog(TradingDetailActivity.this,
							"quote_again",tradeMap);
					quotation.showInputDialog();
				}
			
			break;

		case R.id.call_layout:
			inputTitleDialog();// 弹出拨打电话框
			break;

		default:
			break;
		}

	}

	/**
	 * 拨打电话的对话框
	 */
	private void inputTitleDialog() {
		// Does nothing until getData has set phoneNumber; after that the dialog always opens,
		// showing "无" when the server gave no number.
		if (!StringUtil.isNullOrEmpty(phoneNumber)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					TradingDetailActivity.this);
			builder.setMessage("联系电话: " + this.phoneNumber);
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

				/**
				 * 执行拨打电话
				 * 
				 */
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String phone = phoneNumber;
					// Dashes are stripped before the tel: URI is built, so "12-34" is dialled as
					// "1234".
					if (phoneNumber != null && phoneNumber.contains("-")) {
						phone = phoneNumber.replace("-", "");
					}
					dialog.dismiss();
					// ACTION_CALL places the call directly rather than opening the dialer, and
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					TradingDetailActivity.this.startActivity(intent);
				}

			});
			builder.setNegativeButton("取消", null);

			builder.show();
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {
		// 判断是哪个界面进来的数据
		if (tradeMap.size() == 0) {
			getTradeDetail();// 通过订单详情进来
		} else {
			getData();// 通过交易流水进来
		}

	}

	// 赋值
	public void getData() {
		// 把交易流水赋值给交易流水详情
		if ("1".equals(String.valueOf(tradeMap.get("bizType")))) {//整车
			// Every entry read with toString here must be present in the map; a missing one throws
			// NullPointerException.
			startTex.setText(tradeMap.get("originArea").toString());
			endTex.setText(tradeMap.get("destinationArea").toString());
			startAreaTex.setText(tradeMap.get("startDetail").toString());
			endAreaTex.setText((tradeMap.get("endDetail").toString()));
			
		//中途城市	
			String midRoute = tradeMap.get("midRoute").toString().replace(";;;;", ";").replace(";;;", ";")
					.replace(";;;", ";").replace(";;", ";");
			if (midRoute.length() > 1) {
				midRoute = midRoute.substring(0, midRoute.length() - 1);
			}
		} else {//专线业务
			startTex.setText(tradeMap.get("originCity").toString());
			endTex.setText(tradeMap.get("destinationCity").toString());
			startAreaTex.setText(tradeMap.get("originArea").toString());
			endAreaTex.setText((tradeMap.get("destinationArea").toString()));
		}
		order_number.setText(tradeMap.get("quotationNumber").toString());// 订单编号
		commodity.setText(judgeString(tradeMap.get("cargoName")));// 货物名称
		// String.valueOf makes a missing payType read "null", which the second branch shows as
		// "无". A value other than 1, 2, 3 or empty leaves the layout's text unchanged.
		String payType = String.valueOf(tradeMap.get("payType"));
		if (payType.equals("3")) {//预付
			// Prepaid appends payPrice, so payType 3 with payPrice 200 shows "预付200"; a missing
			// payPrice throws here.
			terms_payment.setText("预付" + tradeMap.get("payPrice").toString());
		} else if (payType.equals("null") || payType.equals("")
				 || payType == null) {//无
			terms_payment.setText("无");
		} else if (payType.equals("2")) {//到付
			terms_payment.setText("到付");
		} else if (payType.equals("1")) {//现付
			terms_payment.setText("现付");
		}

		// 判断货值、增值服务是否为空，为空则默认为无
		volume_goods.setText(tradeMap.get("volume") == null ? "无" : tradeMap.get("volume").toString() + "方");
		quality_goods.setText(tradeMap.get("load") == null ? "无" : tradeMap.get("load").toString() + "T");
		value_goods.setText(judgeString(tradeMap.get("valuegoods")));
		added_services.setText(judgeString(tradeMap.get("addService")));

		feeTex.setText(tradeMap.get("fee").toString());
		// The use-date field shows startDate and the delivery field shows endDate, both formatted
		// by formatTime.
		useDateTex.setText(formatTime(tradeMap.get("startDate").toString()));
		startDateTex.setText(formatTime(tradeMap.get("endDate").toString()));
		phoneNumber = tradeMap.get("contactTelephone").toString();
		phoneNumber = StringUtil.isNullOrEmpty(phoneNumber) ? "无" : phoneNumber;
		contactNumTex.setText(phoneNumber);
	}

	/**
	 * 
	 * @Description:判断字符串是否为空，否则设为无
	 * @param object
	 *            返回字符串
	 */
	private String judgeString(Object object) {
		// Treats null, "", the text "null" and "0" as empty and returns "无". A numeric 0 therefore
		// returns "无", while 1500 returns "1500".
		Object object_value = "";
		if (object == null || object.toString().equals("") || object.toString().equals("null")
				|| object.toString().equals("0")) {
			object_value = "无";
		} else {
			object_value = object.toString();
		}
		return object_value.toString();
	}

	@Override
	public void setOther() {

	}

	public void getTradeDetail() {

		// Reads the number saved in the quotationNumber preferences, the same fallback init uses;
		// an absent entry sends "".
		SharedPreferences preferences = getSharedPreferences("quotationNumber",
				MODE_PRIVATE);
		String quotationNumber = preferences.getString("quotationNumber", "");

		String telphoneNumber = iapp.getUserPhoneNumber();
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);

		aMap.put("tokenid", tokenid);
		aMap.put("telephoneNumber", telphoneNumber);
		aMap.put("quotationNumber", quotationNumber);
		json.put("requestEntity", aMap);
		json.put("type", "MOBILE_TRADEDETAIL_TPS");
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		// The body is the fastjson text of {requestEntity, type}, the same envelope used by every
		// request in this class.
		param.setContentType("application/json");
		try {
			param.setBodyEntity(new StringEntity(json.toJSONString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The timeout is 30 seconds, given in milliseconds.
		http.configTimeout(1000 * 30);
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							// 获取json对象
							JSONTokener jsonPraser = new JSONTokener(responseInfo.result);
							// A reply that is not a JSON object fails this cast and, like any
							// other parse error, ends in the catch below with the screen left
							// unfilled.
							JSONObject data = (JSONObject) jsonPraser.nextValue();

							// 获取返回结果
							Boolean flag = data.getBoolean("resultFlag");
							// 判断结果
							if (flag) {
								// 获取结果对象
								JSONObject object = (JSONObject) ((JSONArray) data.getJSONArray("responseEntity"))
										.get(0);
								// 将交易流水所获得数据传送给交易流水详情
								tradeMap.put("quotationNumber", quotationNumber);
								tradeMap.put("originCity", object.get("beginAdress"));
								tradeMap.put("destinationCity", object.get("endAdress"));
								tradeMap.put("originArea", object.get("beginArea"));
								tradeMap.put("destinationArea", object.get("endArea"));
								tradeMap.put("fee", object.get("undertakePrice"));
								tradeMap.put("useDate", object.get("inplaceDate"));
								tradeMap.put("startDate", object.get("beginDate"));
								tradeMap.put("endDate", object.get("endDate"));
								tradeMap.put("argument", object.get("description"));
								tradeMap.put("contact", object.get("linkmanName"));
								tradeMap.put("valuegoods", object.get("priceofgoods"));
								tradeMap.put("addService", object.get("addService"));
								tradeMap.put("contactTelephone", object.get("linkmanPhoneNumber"));
								tradeMap.put("aging", object.get("prescription"));
								tradeMap.put("score", object.get("integral"));

								// quotationState values 1 to 9 map to a state label; other numbers
								// add none, and a non-numeric value throws NumberFormatException
								// into the catch. The label goes into tradeMap only, so the
								// tradeState field that drives the buttons keeps its launch value.
								if ((Integer.parseInt(object.get("quotationState").toString())) == 1) {
									tradeMap.put("tradeState", "已中标");
								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 2) {
									tradeMap.put("tradeState", "竞价失败");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 3) {
									tradeMap.put("tradeState", "已报价");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 4) {
									tradeMap.put("tradeState", "等待发车");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 5) {
									tradeMap.put("tradeState", "运输中");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 6) {
									tradeMap.put("tradeState", "运输已完成 ");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 7) {
									tradeMap.put("tradeState", "已评价");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 8) {
									tradeMap.put("tradeState", "接货中");

								} else if ((Integer.parseInt(object.get("quotationState").toString())) == 9) {
									tradeMap.put("tradeState", "已拒绝");

								}
								// Rendering goes through mHandler case 0, so getData runs from the
								// handler's queue after the map has been filled.
								mHandler.sendEmptyMessage(0);
							} else {
								String failture = data.getString("failureReason");
								// An expired-token reply calls removePrenfrence, opens
								// LoginActivity and closes this screen.
								if(failture.equals("MOBILE_TOKENIDISNULL")){
									
									removePrenfrence();
									Intent close = new Intent();
									close.setAction("cn.abel.action.broadcast");
									close.putExtra("action", "已注销");
									Intent intent2 = new Intent(TradingDetailActivity.this,
											LoginActivity.class);
									startActivity(intent2);

									finish();
									
								}else{
									
									// Any other failure reason is shown as a toast, and the fields
									// keep their layout text.
									ToastAlone.showToast(TradingDetailActivity.this, failture, 0);
								}
								
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						// A transport failure only shows a toast; tradeMap stays empty.
						ToastAlone.showToast(TradingDetailActivity.this, "请求服务器失败：" + msg, 0);
					}
				});
	}

	/**
	 * 
	 * @Description:承运商确认提交
	 */
	public void confirmcarrier() {

		// tradeMap must already hold quotationNumber; toString on a missing value throws before
		// any request is sent.
		String quotationNumber = tradeMap.get("quotationNumber").toString();
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);
		try {
			aMap.put("tokenid", tokenid);
			aMap.put("phonenumber", iapp.getUserPhoneNumber());
			// The three confirmation requests name the quotation field differently: quotationid
			// here, trandaction in confirmstart and quotationNumber in confirmarrive. Each request
			// sends its keys exactly as written.
			aMap.put("quotationid", quotationNumber);
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_DETERMINECARRIER_TPS");
			param.setBodyEntity(new StringEntity(obj.toJSONString(), "UTF-8"));
			param.setContentType("application/json;charset=UTF-8");
			http.configTimeout(1000 * 30);

			http.send(HttpRequest.HttpMethod.POST,
					"http://server.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					param, new RequestCallBack<String>() {
						
						// These fields belong to this single callback object, so whichever of
						// onSuccess or onFailure runs builds the one message that is sent to
						// mHandler.
						Message message = new Message();
						Bundle bundle = new Bundle();
						String carrier_error = "服务器异常";
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
					          if(responseInfo!=null&&!responseInfo.equals("")){
									try {
										JSONObject jsonobject = new JSONObject(responseInfo.result);
										Boolean flag = jsonobject.getBoolean("resultFlag");
										// 向handler发送消息
										if (flag) {
											// what 3 makes mHandler open TabActivity; what 4
											// carries the reason under carrier_error, which is
											// empty on success.
											bundle.putString("carrier_error", "");
											message.setData(bundle);
											message.what = 3;
										} else {
										    // The server's failureReason replaces the default
										    // "服务器异常" text only when the reply parses and
										    // resultFlag is false.
										    carrier_error = jsonobject.getString("failureReason");
											if(carrier_error.equals("MOBILE_TOKENIDISNULL")){
											       removePrenfrence();
										           Intent close = new Intent();
												   close.setAction("cn.abel.action.broadcast");
												   close.putExtra("action", "已注销");
												   Intent intent2 = new Intent(TradingDetailActivity.this,LoginActivity.class);
											       startActivity(intent2);

										           finish();
											}
										    else{
											  bundle.putString("carrier_error", carrier_error);
											  message.setData(bundle);
											  message.what = 4;
										   }
										}

									} catch (JSONException e) {
										// A malformed reply is reported as what 4 with the default
										// "服务器异常" reason.
										bundle.putString("carrier_error", carrier_error);
										message.setData(bundle);
										message.what = 4;
										e.printStackTrace();
									}
					             }else{
						              bundle.putString("carrier_error", carrier_error);
						              message.setData(bundle);
						              message.what = 4;
					            }
								mHandler.sendMessage(message);

							}

						@Override
						public void onFailure(HttpException error, String msg) {
						    // Transport failures pass the library's message text as the reason.
						    bundle.putString("carrier_error",msg);
							message.setData(bundle);
							message.what = 4;
							mHandler.sendMessage(message);
						
						}
					});

		} catch (UnsupportedEncodingException e1) {
			// An encoding failure while building the body is reported to mHandler the same way as
			// a failed reply, with what 4 and "服务器异常".
			Message message = new Message();
			Bundle bundle = new Bundle();
			String carrier_error = "服务器异常";
			bundle.putString("carrier_error", carrier_error);
			message.setData(bundle);
			message.what = 4;
			mHandler.sendMessage(message);
			e1.printStackTrace();
		}

	}

	/**
	 * 
	 * @Description:发车确认提交
	 */
	public void confirmstart() {

		String quotationNumber = tradeMap.get("quotationNumber").toString();
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		// The GPS city comes from the location preferences and is "" when no city was stored.
		String cityName = preferences.getString("city", "");
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);
		try {

			aMap.put("tokenid", tokenid);
			aMap.put("phoneNumber", iapp.getUserPhoneNumber());
			aMap.put("trandaction", quotationNumber);
			aMap.put("gpsCity", cityName);
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_DRIVERSTART_TPS");
			param.setBodyEntity(new StringEntity(obj.toJSONString(), "UTF-8"));
			param.setContentType("application/json;charset=UTF-8");
			http.configTimeout(1000 * 30);

			http.send(HttpRequest.HttpMethod.POST,
					"http://server.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					param, new RequestCallBack<String>() {
						
						Message message = new Message();
						Bundle bundle = new Bundle();
						String carrier_error = "服务器异常";
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo!=null&&!responseInfo.equals("")){
								
								try {
									JSONObject jsonobject = new JSONObject(responseInfo.result);
										
										Boolean flag = jsonobject.getBoolean("resultFlag");
										// 向handler发送消息
										if (flag) {
											bundle.putString("carrier_error", "");
											message.setData(bundle);
											message.what = 3;
										} else {
											// As in confirmcarrier, an expired token leads to
											// LoginActivity, and any other reason is passed on as
											// what 4.
											carrier_error = jsonobject.getString("failureReason");
											if(carrier_error.equals("MOBILE_TOKENIDISNULL")){
											   removePrenfrence();
										       Intent close = new Intent();
											   close.setAction("cn.abel.action.broadcast");
											   close.putExtra("action", "已注销");
											   Intent intent2 = new Intent(TradingDetailActivity.this,
													LoginActivity.class);
										       startActivity(intent2);

										       finish();
											}else{
											  bundle.putString("carrier_error", carrier_error);
											  message.setData(bundle);
											  message.what = 4;
										   }
										}

									} catch (JSONException e) {
										bundle.putString("carrier_error", carrier_error);
										message.setData(bundle);
										message.what = 4;
										e.printStackTrace();
									}
							}else{
								bundle.putString("carrier_error", carrier_error);
								message.setData(bundle);
								message.what = 4;
							}
								
								mHandler.sendMessage(message);

							}

						@Override
						public void onFailure(HttpException error, String msg) {
						    bundle.putString("carrier_error",msg);
							message.setData(bundle);
							message.what = 4;
							mHandler.sendMessage(message);
							
						}
					});

		} catch (UnsupportedEncodingException e1) {
			// Encoding failure is reported as what 4 with the default reason, matching
			// confirmcarrier.
			Message message = new Message();
			Bundle bundle = new Bundle();
			String carrier_error = "服务器异常";
			bundle.putString("carrier_error", carrier_error);
			message.setData(bundle);
			message.what = 4;
			mHandler.sendMessage(message);
			e1.printStackTrace();
		}

	}
	/**
	 * 
	 * @Description:到达确认提交
	 */
	public void confirmarrive() {

		String quotationNumber = tradeMap.get("quotationNumber").toString();
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		String cityName = preferences.getString("city", "");
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);
		try {

			aMap.put("tokenid", tokenid);
			aMap.put("phoneNumber", iapp.getUserPhoneNumber());
			aMap.put("quotationNumber", quotationNumber);
			// This request spells the field GpsCity with a capital G, unlike the gpsCity key in
			// confirmstart; each is sent as written.
			aMap.put("GpsCity", cityName);
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_DRIVERSTATEARRIVAL_TPS");
			param.setBodyEntity(new StringEntity(obj.toJSONString(), "UTF-8"));
			param.setContentType("application/json;charset=UTF-8");
			http.configTimeout(1000 * 30);

			http.send(HttpRequest.HttpMethod.POST,
					"http://server.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					param, new RequestCallBack<String>() {

						Message message = new Message();
						Bundle bundle = new Bundle();
						String carrier_error = "服务器异常";
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							 if(responseInfo!=null&&!responseInfo.equals("")){
									try {
										JSONObject jsonobject = new JSONObject(responseInfo.result);
										Boolean flag = jsonobject.getBoolean("resultFlag");
										// 向handler发送消息
										if (flag) {
											bundle.putString("carrier_error", "");
											message.setData(bundle);
											message.what = 3;
										} else {
											// The same three outcomes as the other confirmations:
											// what 3, what 4 with a reason, or logout on
											// MOBILE_TOKENIDISNULL.
											carrier_error = jsonobject.getString("failureReason");
											if(carrier_error.equals("MOBILE_TOKENIDISNULL")){
											     removePrenfrence();
										         Intent close = new Intent();
											     close.setAction("cn.abel.action.broadcast");
											     close.putExtra("action", "已注销");
											     Intent intent2 = new Intent(TradingDetailActivity.this,
													  LoginActivity.class);
										         startActivity(intent2);
										         finish();
											}
											else{
												bundle.putString("carrier_error", carrier_error);
												message.setData(bundle);
												message.what = 4;
											}
										}

									} catch (JSONException e) {
										bundle.putString("carrier_error", carrier_error);
										message.setData(bundle);
										message.what = 4;
										e.printStackTrace();
									}
							 }else{
								
								bundle.putString("carrier_error", carrier_error);
								message.setData(bundle);
								message.what = 4;
								
							}
								mHandler.sendMessage(message);

							}

						@Override
						public void onFailure(HttpException error, String msg) {
							   bundle.putString("carrier_error",msg);
							   message.setData(bundle);
							   message.what = 4;
							   mHandler.sendMessage(message);
							
						}
					});

		} catch (UnsupportedEncodingException e1) {
			// Encoding failure is reported as what 4 with the default reason.
			Message message = new Message();
			Bundle bundle = new Bundle();
			String carrier_error = "服务器异常";
			bundle.putString("carrier_error", carrier_error);
			message.setData(bundle);
			message.what = 4;
			mHandler.sendMessage(message);
			e1.printStackTrace();
		}

	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the UI
	 * thread where the views may be changed. It overrides dispatchMessage rather than
	 * handleMessage, so every message posted to it reaches this switch directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Posted by getTradeDetail once tradeMap has been filled.
			case 0:
				getData();
				break;
			case 3:
				// A successful confirmation returns to TabActivity with the discern_tag and
				// show_tag extras and closes this screen before showing the toast.
				Intent intentpassword = new Intent(TradingDetailActivity.this, TabActivity.class);
				intentpassword.putExtra("discern_tag", "orderdetails");
				intentpassword.putExtra("show_tag", 0);
				startActivity(intentpassword);
				finish();

				ToastAlone.showToast(TradingDetailActivity.this, "确认成功!", 0);

				// 设置按钮为不可点
				quoteAgainText.setClickable(false);
				quoteAgainText.setSelected(true);
				break;
			case 2:
				// Reads its reason from the "error" key, unlike case 4, which uses carrier_error.
				Bundle data2 = msg.getData();
				String list_error = data2.getString("error");
				ToastAlone.showToast(TradingDetailActivity.this,"价格列表请求失败!" +list_error, 0);
				break;
				
			
				
			case 4:
				// A failed confirmation closes the screen, then shows the reason appended to
				// "确认失败!".
				finish();

				Bundle data3 = msg.getData();
				String carrier_error = data3.getString("carrier_error");
				ToastAlone.showToast(TradingDetailActivity.this, "确认失败!" + carrier_error, 0);
				break;
			}
		}
	};
	
	/**
	 * Parses the price-list reply, adjusts the second-quote button based on the bid count, and
	 * fills the list or shows the empty hint.
	 */
	@SuppressLint("HandlerLeak")
	class getPriceListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("httpRequest", "订单列表获取价格列表的数据结果");
			Log.i("httpRequest", "result=" + msg.obj.toString());
			try {
				org.json.JSONObject json = new org.json.JSONObject(msg.obj.toString());
				// responseEntity[0] is read before resultFlag is checked, so a reply without that
				// array ends in the JSONException catch with the list left hidden.
				org.json.JSONObject result = json.getJSONArray("responseEntity").getJSONObject(0);
				if (json.getBoolean("resultFlag")) {
					quotedPriceList.setVisibility(View.VISIBLE);
					cooper_quotedPriceList_hint.setVisibility(View.GONE);
					datalist = new ArrayList<JSONObject>();
					JSONArray arr = result.getJSONArray("minpricelist");
					 // A bidpriceNumber below 2 means only one bid so far, and with state 已报价 the
					 // second-quote button stays enabled. At 2 or more show runs instead, which
					 // for 已报价 hides the button row.
					 if(Integer.parseInt(result.getString("bidpriceNumber").toString().trim())<2){//判断竞价次数，第一次报价时则显示二次报价

						 if (tradeState != null && !tradeState.equals("") && tradeState.equals("已报价")
									 ) {
			                 		quoteAgainText.setClickable(true);
		             				quoteAgainText.setSelected(false);
	             		 }else{
	             		         show(persontype);
	             		}
					 }else{
						 show(persontype);
					 }

					// An empty minpricelist hides the list and shows the hint instead of binding
					// an empty adapter.
					if (arr.length() != 0) {// 判断报价列表是否为空

						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = new JSONObject();
							// The first ten entries get circled numbers from xh; from index 10 on,
							// the plain number i+1 is used, so the eleventh entry shows "11".
							obj.put("xuhao", i < xh.length ? xh[i] : String.valueOf(i + 1));
							// Each row holds xuhao and val, the list entry as text; the adapter
							// receives the whole list and is then attached.
							obj.put("val", arr.get(i).toString());
							datalist.add(obj);
						}
						adapter.setData(datalist);
						quotedPriceList.setAdapter(adapter);
					} else {// 为空则不可见，并且给出提示
						quotedPriceList.setVisibility(View.GONE);
						cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
					}
				} else {

					 String failture = json.getString("failureReason");
					 // An expired token takes the same logout path as the other requests.
					 if(failture.equals("MOBILE_TOKENIDISNULL")){
							
							removePrenfrence();
							Intent close = new Intent();
							close.setAction("cn.abel.action.broadcast");
							close.putExtra("action", "已注销");
							Intent intent2 = new Intent(TradingDetailActivity.this,
									LoginActivity.class);
							startActivity(intent2);

							finish();
							
						}else{
						// Any other failure hides the list, shows the hint, and toasts the
						// "message" field taken from responseEntity[0].
						quotedPriceList.setVisibility(View.GONE);
						cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
						// 请求失败时显示提示信息
						Toast.makeText(TradingDetailActivity.this, result.getString("message").toString(), 0).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
}
