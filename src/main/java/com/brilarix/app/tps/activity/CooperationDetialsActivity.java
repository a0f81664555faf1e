/*
 * Shows the orders passed in the launching intent one at a time and lets the user move to the next
 * one. For a fixed-price order the user confirms it directly; for a bid or inquiry order the user
 * first types a price on a keypad, and the order is then posted to the server. init looks up the
 * views and calls showInList, which copies the current map entry into string fields, fills the
 * page, builds the spoken summary in sb and sets the countdown in oldSecond. For person type "1",
 * showInList also requests the quote list that getPriceListHandler shows. One background thread
 * ticks oldSecond down, posts its digits to seven clock views and finishes the activity when it
 * drops below zero. Submission runs from showAffirmDialog, which builds jsonMap, to
 * submitOrder2Server, whose reply opens a success dialog, an alert or the login screen.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.adapter.QuotedPriceListAdapter;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.constant.ConstantsParams;
import com.brilarix.app.tps.control.MyListView;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.util.DateUtils;
import com.brilarix.app.tps.util.RequestUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements SynthesizerListener so setParam can pass the activity itself as the callback to
 * startSpeaking; every callback body in this class is empty, so speech progress and completion are
 * not tracked.
 */
@SuppressLint({ "ShowToast", "SimpleDateFormat", "UseValueOf", "InlinedApi", "NewApi", "InflateParams"})
public class CooperationDetialsActivity extends BaseActivity implements SynthesizerListener{
    // Static copies of the shared numeric constants, used by the time arithmetic in formatDuring,
    // the countdown digit split and the price keypad; the examples below read each number_N as N.
    private static int number_1000=ConstantsParams.number_1000;
    private static int number_60=ConstantsParams.number_60;
    private static int number_24 = ConstantsParams.number_24;
    private static int number_10= ConstantsParams.number_10;
    private static int number_20= ConstantsParams.number_20;
    private static int number_30= ConstantsParams.number_30;
    private static int number_40= ConstantsParams.number_40;
    private static int number_50= ConstantsParams.number_50;
    private static int number_70= ConstantsParams.number_70;
    private static int number_80= ConstantsParams.number_80;
    private static int number_90= ConstantsParams.number_90;
    private static int number_100= ConstantsParams.number_100;
    private static int number_3600=ConstantsParams.number_3600;
    private static int number_100000 =  ConstantsParams.number_100000;
	// Receives the rows that getPriceListHandler builds from a successful quote-list reply.
	private QuotedPriceListAdapter adapter;
	private MyListView quotedPriceList;
	private TextView cooper_quotedPriceList_hint;
	
	// Created afresh by setParam each time speech starts and stays null until then, so stop calls
	// are guarded by voiceState or a null check.
	private SpeechSynthesizer speechSynthesizer; // 语音播报部分
	// True while speech is treated as on; read by the countdown thread and the home-key receiver
	// as well as the click handlers, and only cleared by voice() or by running past the last
	// order.
	private Boolean voiceState = false; // 语音播报状态
	ImageView voiceBtn; // 语音按钮
	
	// The three values the "kind" entry of an order is compared with: aPrice shows the bill
	// button, while bidPrice and qPrice show the quote button and open the keypad.
	String aPrice="一口价";
	String bidPrice="竞价";
	String qPrice="询价";
	
	// 接收home键
	private  int recivesRegState=1;
	private int recivesUnRegState=0;
	private int recivesState=recivesUnRegState;
	TextView kindTex,goNameTex,weightTex,volumeTex,guidePrice,payTypePrice;
	TextView clock0Tex,clock1Tex,clock2Tex,clock3Tex,clock4Tex,clock5Tex,clock6Tex;
	TextView startTimeTex,endTimeTex,quotationNumberTex,valuegoods,addservices;
	TextView messageTex,beginRouteNameTextView,endRouteNameTextView,beginRouteLowerNameText
	,endRouteLowerNameText;
	Button backBnt,nextBnt,quoteBnt,bill_button;
	private LinearLayout llquoterpricelist;
	// Intentionally empty; the intent is read in init instead.
	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}
	private IApplication application;
	/**
	 * 初始化部分
	 */
	@Override
	public void loadXml() {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cooperation_detials);
	}
	// Holds the getPriceListHandler handed to RequestUtils.doHttpPost; showInList replaces it for
	// every order it shows.
	Handler handler=null; 
	@Override
	public void init() {
		// Logs in the speech user with a listener whose callbacks are all empty, so the login
		// result is not checked here.
		SpeechUser.getUser().login(this, null,null,"appid=12345678", listener);
		application=(IApplication)getApplication();
		// This value is overwritten below, where the saved button state from the database decides
		// whether speech starts.
		voiceState=application.isVoiceState();
		// 语音按钮
		voiceBtn=(ImageView) findViewById(R.id.voice_cooperation_detials);
		// 设置状态
		Intent intent=getIntent();
		// Index into mapData of the order on screen; it starts at the extra's value, or 0 if the
		// extra is absent.
		position=intent.getIntExtra("position", 0);
		// 获取数据
		mapData = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("coopDetial");
		// 联动控件导入
		quotationNumberTex=(TextView) findViewById(R.id.texQuotationNumber);
		weightTex=(TextView) findViewById(R.id.tex_cooperation_detials_weight);
		volumeTex=(TextView) findViewById(R.id.tex_cooperation_detials_volume);
		goNameTex=(TextView) findViewById(R.id.tex_cooperation_detials_goname);
		kindTex=(TextView) findViewById(R.id.tex_cooperation_detials_kind);
		payTypePrice=(TextView) findViewById(R.id.tex_cooperation_detials_pay_type_price);
		guidePrice=(TextView) findViewById(R.id.tex_cooperation_detials_guideprice);
		beginRouteNameTextView=(TextView) findViewById(R.id.start_area);
		endRouteNameTextView=(TextView) findViewById(R.id.end_area);
		beginRouteLowerNameText=(TextView) findViewById(R.id.tex_cooperation_detials_start);
		endRouteLowerNameText=(TextView) findViewById(R.id.tex_cooperation_detials_end);
		startTimeTex=(TextView) findViewById(R.id.tex_cooperation_detials_starttime);
		endTimeTex=(TextView) findViewById(R.id.tex_cooperation_detials_endtime);
		
		valuegoods = (TextView) findViewById(R.id.tex_cooperation_value);
		addservices = (TextView) findViewById(R.id.tex_cooperation_addservices);
		
		messageTex=(TextView) findViewById(R.id.tex_cooperation_detials_message);
		backBnt=(Button) findViewById(R.id.bt_cooperation_detials_back);
		quoteBnt=(Button) findViewById(R.id.bt_cooperation_detials_quote);
		bill_button=(Button) findViewById(R.id.bt_cooperation_detials_bill);
		nextBnt=(Button) findViewById(R.id.bt_cooperation_detials_next);
		
		llquoterpricelist = (LinearLayout) findViewById(R.id.llquoterpricelist);
		// 绑定adapter 绑定listview
		adapter = new QuotedPriceListAdapter(this);
		quotedPriceList = (MyListView) findViewById(R.id.cooper_quotedPriceList);
		// The quote list stays hidden and the hint stays visible until a reply with at least one
		// price arrives.
		quotedPriceList.setVisibility(View.GONE);
		cooper_quotedPriceList_hint = (TextView) findViewById(R.id.cooper_quotedPriceList_hint);
		cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
		// 页面刚打开更新数据
		showInList(position);
		// 计时器
		timeCountDownThread();
		// 返回按钮事件监听
		backBnt.setOnClickListener(new View.OnClickListener() {
			// Leaving through the back button unregisters the home-key receiver only if it is
			// registered, because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			@Override
			public void onClick(View arg0) {
				if (recivesState == recivesRegState) {
					unregisterReceiver(mHomeKeyEventReceiver);
					recivesState = recivesUnRegState;
				}
				// Stops the speech before finishing so it does not keep playing after the page
				// closes.
				if (voiceState) {
					speechSynthesizer.stopSpeaking();
				}
				finish();
			}
		});
		
		// Only person types "1", "vehicleTeam" and "infoOrg" may quote; any other type gets a
		// toast. For those types only bid and inquiry orders open the keypad; for fixed-price
		// orders judgemodel hides this button anyway.
		quoteBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// persontype is read from settings in showInList, so it reflects the value stored
				// when the current order was shown.
				if(!persontype.equals("1") && !persontype.equals("vehicleTeam") 
								&& !persontype.equals("infoOrg")) {
					Toast.makeText(CooperationDetialsActivity.this, "车队车辆暂无法自主报价,\n如需报价请联系车队负责人", 
							Toast.LENGTH_LONG).show();
					if (voiceState) {
						speechSynthesizer.stopSpeaking();
					}
				}else {
					if (kind.equals(bidPrice)) {
						if (voiceState) {
							speechSynthesizer.stopSpeaking();
						}
						
						showInputDialog();
					} else if (kind.equals(qPrice)) {
						if (voiceState) {
							speechSynthesizer.stopSpeaking();
						}
						showInputDialog();
					}
				}
					
			}
		});
		// The fixed-price path goes straight to the confirmation dialog without the keypad. For
		// aPrice, showAffirmDialog adds no price or biddingmodel to the request.
		bill_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (recivesState == recivesRegState) {
					unregisterReceiver(mHomeKeyEventReceiver);
					recivesState = recivesUnRegState;
				}
				if (voiceState) {
 					speechSynthesizer.stopSpeaking();
				}
				showAffirmDialog();
			}
		});
		// 下一条按钮事件监听
		nextBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled until showInList re-enables it for a valid index; after the last order
				// it stays disabled and a toast is shown instead.
				nextBnt.setEnabled(false);
				// Unregistered here because showInList registers the receiver again when the next
				// index is valid.
				if (recivesState == recivesRegState) {
					unregisterReceiver(mHomeKeyEventReceiver);
					recivesState = recivesUnRegState;
				}
				position++;
				showInList(position);
				// This check runs after showInList. If the list ran out, showInList has already
				// set voiceState to false, so nothing restarts; otherwise the speech restarts with
				// the new order's sb.
				if (voiceState) {
					speechSynthesizer.stopSpeaking();
					String speaking = sb.toString();
					setParam(speaking);
					voiceState = true;
				}
			}
		});
		// 语音按钮
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			// Toggles speech on or off through voice().
			@Override
			public void onClick(View v) {
				voice();
			}
		});
		// 获取语音按钮状态
		int i[] = readButtonState();
		// voiceState is forced to false first so that voice() takes its start branch and speaks
		// sb; a saved value of 1 means speech should start on open.
		if (i[0] == 1) {
			voiceState=false;
			voice();
		}else{
			voiceState=false;
		}
		
	}
	// Copies the three fixed entries of str into a new list in the same order.
	public List<String> getListData() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			list.add(str[i]);
		}
		return list;
	}

	// Spoken summary of the current order, rebuilt by judgevoice on every valid showInList call;
	// voice() and the next button read it.
	private StringBuffer sb;
	// Sent both in the quote-list request and in the order submission, and also shown in the
	// keypad dialog.
	private String quotationNumber;
	// One of the aPrice, bidPrice or qPrice strings. It decides which buttons are shown, which
	// deadline the countdown uses, and which fields the submission carries.
	private String kind;
	int position=0;
	// Replaced in init by the intent's "coopDetial" extra; each entry is keyed by names such as
	// "kind", "usercarstartdate" and "quotationNumber".
	ArrayList<HashMap<String,Object>> mapData=new ArrayList<HashMap<String,Object>>();
	// 界面更新
	private void showInList(int position) {
		// Valid indexes run from 0 to size-1. With an empty list, size-1 is -1, so even index 0
		// falls to the toast branch.
		if(position <= mapData.size()-1){
			// 接收home键
			if (recivesState == recivesUnRegState) {
				registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				recivesState = recivesRegState;
			}else {
				unregisterReceiver(mHomeKeyEventReceiver);
				registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				recivesState = recivesRegState;
			}
			recivesState = recivesRegState;
			// Re-enables the button that the next button's click handler disabled.
			nextBnt.setEnabled(true);
			// 获取数据
			kind = mapData.get(position).get("kind").toString();
			Log.i("httpRequest", mapData.get(position).toString());
			// Must run after kind is set, because it picks the button visibility from kind.
			judgemodel();
			// Reset so that a kind matching none of the three values leaves the counter at 0. The
			// running countdown thread then shows zero, drops to -1 on its next tick and finishes
			// the activity.
			oldSecond=0;
			// Raw values are kept as Objects and converted by judgevalue below, so missing keys
			// become empty strings rather than null.
			usercarstartdateObj = mapData.get(position).get("usercarstartdate");
			usercarenddateObj = mapData.get(position).get("usercarenddate");
			loadObj = mapData.get(position).get("load");
			volumeObj = mapData.get(position).get("volume");
			goNameObj = mapData.get(position).get("cargoName");
			payTypeObj = mapData.get(position).get("payType");
			payPriceObj=mapData.get(position).get("payPrice");
			guidePriceObj = mapData.get(position).get("price");
			boxtypeObj = mapData.get(position).get("boxtype");
			kind=mapData.get(position).get("kind").toString();
			prescriptionObj = mapData.get(position).get("prescription");
			remarkObj = mapData.get(position).get("remark");
			beginrouteUpNameObj = mapData.get(position).get("beginrouteUpName");
			beginrouteNameObj = mapData.get(position).get("beginrouteName");
			endrouteUpNameObj = mapData.get(position).get("endrouteUpName");
			endrouteNameObj = mapData.get(position).get("endrouteName");
			quotationEndDateObj = mapData.get(position).get("quotationEndDate");
			quotationNumberObj= mapData.get(position).get("quotationNumber");
			midRouteObj= mapData.get(position).get("midRoute");
			bizTypeObj=mapData.get(position).get("bizType");
			beginrouteDetailObj= mapData.get(position).get("beginRouteDetail");
			endrouteDetailObj= mapData.get(position).get("endRouteDetail");
			usercarstartdate = judgevalue(usercarstartdateObj);
			usercarenddate = judgevalue(usercarenddateObj);
			load = judgevalue(loadObj);
			volume = judgevalue(volumeObj);
			goNameStr = judgevalue(goNameObj);
			payTypeStr = judgevalue(payTypeObj);
			payPriceStr = judgevalue(payPriceObj);
			guidePriceStr = judgevalue(guidePriceObj);
			boxtype = judgevalue(boxtypeObj);
			prescription = judgevalue(prescriptionObj);
			remark = judgevalue(remarkObj);
			beginrouteUpName = judgevalue(beginrouteUpNameObj);
			beginrouteName = judgevalue(beginrouteNameObj);

			endrouteUpName = judgevalue(endrouteUpNameObj);
			endrouteName = judgevalue(endrouteNameObj);
			quotationEndDate = judgevalue(quotationEndDateObj);
			midRoute =  judgevalue(midRouteObj);
			bizType=  judgevalue(bizTypeObj);
			beginrouteDetail=judgevalue(beginrouteDetailObj);
			endrouteDetail=judgevalue(endrouteDetailObj);
			// judgeString turns a missing value, "", "null" or "0" into "无", so these two fields
			// never show blank.
			cargovalue = judgeString(mapData.get(position).get("valuegoods"));
			addedservices = judgeString(mapData.get(position).get("addService"));
			// 单号
			quotationNumber = judgevalue(quotationNumberObj);
			Log.i("SysOut",quotationNumber);
			// Runs of semicolons are removed longest first, and each remaining single semicolon
			// becomes a comma. For example, "A;B;;;;" becomes "A;B" and then "A,B", and "A;;B"
			// becomes "AB".
			midRoute=midRoute.replace(";;;;", "");
			midRoute=midRoute.replace(";;;", "");
			midRoute=midRoute.replace(";;", "");
			midRoute=midRoute.replace(";", ",");
	
			// 语音
			judgevoice();
			// 计时
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting the current time and parsing it back drops the milliseconds, so the
			// differences below are computed from whole-second times.
			String timeNow = simpleDateFormat.format(new Date());
			Date usercarstart = null;
			Date quotationEnd = null;
			Date quotationTimeNow = null;
			// One try block covers all three parses, so a failure skips the parses after it. Any
			// long whose Date stays null keeps its earlier value, which is 0 before the first
			// successful parse.
			try {
				usercarstart = simpleDateFormat.parse(usercarstartdate);
				quotationEnd = simpleDateFormat.parse(quotationEndDate);
				quotationTimeNow = simpleDateFormat.parse(timeNow);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (usercarstart != null) {
				usercarstartdateLong = usercarstart.getTime();
			}
			if (quotationEnd != null) {
				quotationEndLong = quotationEnd.getTime();
			}
			if (quotationTimeNow != null) {
				quotationTimeNowLong = quotationTimeNow.getTime();
			}
			// jj is the time in milliseconds until the quotation deadline and xj is the time until
			// pickup starts; judgepattern picks one of them by kind.
			long jj = quotationEndLong - quotationTimeNowLong;
			long xj = usercarstartdateLong - quotationTimeNowLong;
			// 付款方式
			if (payTypeStr.equals("1")) {
				// Pay type "1" and any unknown code show the same label; only "3" appends
				// payPriceStr after a currency sign.
				String ptype = "现付";
				payTypePrice.setText(ptype);
			} else if (payTypeStr.equals("2")) {
				String ptype = "到付";
				payTypePrice.setText(ptype);
			} else if (payTypeStr.equals("3")) {
				String ptype = "预付";
				payTypePrice.setText(ptype + "￥ " + payPriceStr);
			} else {
				String ptype = "现付";
				payTypePrice.setText(ptype);
			}
			// 按一口价、竞价或询价设置倒计时
			judgepattern(jj, xj);
			// 按业务类型显示不同的线路信息
			judgelocal();
			// 更新界面
			quotationNumberTex.setText(quotationNumber);
			// Weight and volume are shown as stored, with a unit suffix appended.
			weightTex.setText(load + "T");
			volumeTex.setText(volume + "M³");
			goNameTex.setText(goNameStr);
			// The stored price string gets ".00" appended, so "1500" shows as "￥ 1500.00".
			guidePrice.setText("期望价格 " + "￥ " + guidePriceStr + ".00");
			kindTex.setText(boxtype);
			startTimeTex.setText(translateTime(usercarstartdate));
			endTimeTex.setText(translateTime(usercarenddate));
			valuegoods.setText(cargovalue);
			// An empty added-services value shows as "无", although judgeString above already turns
			// empty values into "无".
			addservices.setText((addedservices.equals("")? "无" : addedservices));
			// 取出缓存的登录类型，类型为1时获取报价列表
			SharedPreferences settings = getSharedPreferences("settings", 
					MODE_PRIVATE);
			// The default is null when no "persontype" is stored.
			persontype = settings.getString("persontype", null);
			// Only person type "1" requests the quote list, sending tokenid, phone and quotation
			// number inside requestEntity; every other type hides the list and shows the hint.
			if (persontype.equals("1")) {
				com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
				com.alibaba.fastjson.JSONObject aMap=new com.alibaba.fastjson.JSONObject();
				String tokenid = settings.getString("tokenid", null);
				aMap.put("tokenid", tokenid);
				aMap.put("contactPhone", application.getUserPhoneNumber());
				aMap.put("quotationNumber", quotationNumber);
				json.put("requestEntity", aMap);
				json.put("type", "MOBILE_TRANSACTIONINFO_TPS");
				// RequestUtils.doHttpPost is handed this handler, and getPriceListHandler reads
				// the reply text from msg.obj.
				handler = new getPriceListHandler();
				RequestUtils.doHttpPost(json, handler);
			}else{
				quotedPriceList.setVisibility(View.GONE);
				llquoterpricelist.setVisibility(View.GONE);
				cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
			}
			
		} else {
			// Past the last order, the page stays on the previous order and the next button is
			// also made unclickable.
			Toast.makeText(this, "已没有其他合作选项", Toast.LENGTH_SHORT).show();
			nextBnt.setClickable(false);
			if (speechSynthesizer != null) {
				speechSynthesizer.stopSpeaking();
			}
			// Cleared so that the next button's click handler does not restart speech after the
			// list runs out.
			voiceState = false;
		}
	}
	// A kind matching none of the three values leaves both buttons as they were for the previous
	// order.
	private void judgemodel(){
		if (kind.equals(aPrice)){
			bill_button.setVisibility(View.VISIBLE);
			quoteBnt.setVisibility(View.GONE);
		}else if (kind.equals(bidPrice)){
			bill_button.setVisibility(View.GONE);
			quoteBnt.setVisibility(View.VISIBLE);
		}else if (kind.equals(qPrice)){
			bill_button.setVisibility(View.GONE);
			quoteBnt.setVisibility(View.VISIBLE);
		}
	}
	// 当前订单的字段
	private String persontype = "";
	private String usercarstartdate,usercarenddate,load,volume,goNameStr,payTypeStr,payPriceStr
	,guidePriceStr,prescription,remark,beginrouteUpName,beginrouteName,endrouteUpName,
	endrouteName,quotationEndDate,cargovalue,addedservices,midRoute,boxtype,bizType,beginrouteDetail
	,endrouteDetail;
	private Object usercarstartdateObj,usercarenddateObj,loadObj,volumeObj,goNameObj,payTypeObj,payPriceObj
	,guidePriceObj,boxtypeObj,prescriptionObj,remarkObj,beginrouteUpNameObj,beginrouteNameObj,endrouteUpNameObj,
	endrouteNameObj,quotationEndDateObj,quotationNumberObj,midRouteObj,bizTypeObj,beginrouteDetailObj
	,endrouteDetailObj;
	// Returns "" for null and the value's toString() otherwise; unlike judgeString, it keeps
	// "null" and "0" as they are.
	private String judgevalue(Object object){
		String object_value;
		object_value="";
		object_value = (object == null) ? "" :object.toString();
		object_value=object_value.toString();
		return object_value;
	}
	// For example, null, "", "null" and "0" all map to "无", while "12" is returned unchanged.
	private String judgeString(Object object){
		String object_value;
		object_value = (object == null || object.toString().equals("") || object
				.toString().equals("null") || object.toString().equals("0")) ? "无"
				: object.toString();
		object_value = object_value.toString();
		return object_value;
	}
	// For bizType "1" the summary uses route names with their detail text and includes the route
	// stops; for other types it uses the upper and lower route names and has no stops. An empty
	// remark or stop list is spoken as "无".
	private void judgevoice(){
		if(bizType.equals("1")){
			sb = new StringBuffer();
			sb.append("从   ").append(beginrouteName).append(beginrouteDetail).
			append("\n到").append(endrouteName).append(endrouteDetail).append("的订单 ,").append("\n要求 ,\n").append("载重").append(load).append("吨, ").
			append("体积").append(volume).append("方, ")
					.append(" ,接货时间").
			append(translateTime(usercarstartdate)).append(" ,到货时间 ")
					.append(translateTime(usercarenddate))
			.append("  途经,  ").append("".equals(midRoute)?"无":midRoute)
					.append("  ,备注, ")
					.append("".equals(remark)?"无":remark);
		}else{
			sb = new StringBuffer();
			sb.append("从").append(beginrouteUpName).append(beginrouteName).append("\n")
					.append("\n到").append(endrouteUpName).append(endrouteName).append("的订单 ,").append("\n要求,\n")
					.append("载重").append(load).append("吨, ").append("体积").append(volume).append("方, ")
					.append(" ,接货时间").
					append(translateTime(usercarstartdate))
					.append(" ,到货时间 ").append(translateTime(usercarenddate)).append("  备注, ")
					.append("".equals(remark) ? "无" : remark);
		}
	}
	// Fixed-price and bid orders count down to the quotation deadline, and inquiry orders count
	// down to the pickup start. For example, if jj is 3,723,000 ms, formatDuring gives {1, 2, 3}
	// and oldSecond becomes 3723.
	private void judgepattern(long jj,long xj){
		if (kind.equals(aPrice)) {

			int[] i = formatDuring(jj);
			timeCountDown(i[0], i[1], i[2]);

		} else if (kind.equals(bidPrice)) {

			int[] i = formatDuring(jj);
			timeCountDown(i[0], i[1], i[2]);

		} else if (kind.equals(qPrice)) {

			int[] i = formatDuring(xj);
			timeCountDown(i[0], i[1], i[2]);

		}
	}
	// Writes into whichever views the five route fields point at when it is called: the page's
	// views normally, or the keypad dialog's views while showInputDialog runs. messageTex always
	// stays the page view.
	private void judgelocal(){
		if(bizType.equals("1")){
			beginRouteNameTextView.setText(beginrouteName);
			endRouteNameTextView.setText(endrouteName);
			beginRouteLowerNameText.setText(beginrouteDetail);
			endRouteLowerNameText.setText(endrouteDetail);
			messageTex.setText("途经："+midRoute
					+"\n"+"备注："+remark);
		}else{
			beginRouteNameTextView.setText(beginrouteUpName);
			endRouteNameTextView.setText(endrouteUpName);
			beginRouteLowerNameText.setText(beginrouteName);
			endRouteLowerNameText.setText(endrouteName);
			messageTex.setText("备注："+remark);
		}
	}
	// 计时器部分
	int hour;
	int minute;
	int second;
	int time;

	// 计算时间差用的毫秒值
	long usercarstartdateLong = 0;
	long quotationEndLong = 0;
	long quotationTimeNowLong = 0;

	// Splits a millisecond span into total hours (whole days folded in), minutes and seconds. For
	// example, 90,061,000 ms is 1 day, 1 h, 1 min, 1 s, which gives {25, 1, 1}. A negative span
	// gives negative parts, because Java's % keeps the sign, so the countdown ends at once.
	public static int[] formatDuring(long mss) {
	
		long days = mss / (number_1000 * number_60 * number_60 * number_24);
		long hours = (mss % (number_1000 * number_60 * number_60 * number_24)) / (number_1000 * number_60 * number_60);
		long minutes = (mss % (number_1000 * number_60 * number_60)) / (number_1000 * number_60);
		long seconds = (mss % (number_1000 * number_60)) / number_1000;

		// Days are folded into the hour count, which is why the clock shows up to three hour
		// digits.
		long mHour=days*number_24+hours;
		int[] i = {Integer.parseInt(String.valueOf(mHour)), Integer.parseInt(String.valueOf(minutes)), Integer.parseInt(String.valueOf(seconds))};

		return i;
	}

	/*************************************** 调用输入对话框 ************************************************/
	// 输入蒙层dialog
	Dialog iuputBiddingDialog;
	// 价格显示
	TextView priceInputDia;
	// Null until the keypad dialog is first opened, which is why showAffirmDialog checks it before
	// reading the remark.
	EditText edittext_remark;
	Button num1BntInputDia, num2BntInputDia, num3BntInputDia,
			num4BntInputDia, num5BntInputDia, num6BntInputDia, num7BntInputDia,
			num8BntInputDia, num9BntInputDia, num0BntInputDia,
			deleteBntInputDia, cancelBntInputDia, submitBntInputDia;// 计算器器件
	// Price being typed. Each digit is stored times number_10, so the value always ends in 0. It
	// is reset to 0 when the keypad opens and when it is cancelled.
	int moneyInputDia = 0;
	// 计算器监听事件
	class calculatorListener implements View.OnClickListener {
		/**
		 * First applies a digit key while the value is below number_100000, using initial when the
		 * value is empty and change otherwise. Then it handles delete, cancel and submit, and
		 * finally redisplays the value with a thousands comma. Digit keys match no case in the
		 * switch.
		 */
		@Override
		public void onClick(View view) {
			if (moneyInputDia < number_100000) {
				// A zero value means nothing has been entered yet, so the first digit goes through
				// initial, where key 0 is rejected with a toast.
				if (moneyInputDia == 0) {
					initial(view);
				} else {
					change(view);
				}
			}
			switch (view.getId()) {
			case R.id.bnt_dialog_delete:// 删除按钮
				// Because each digit is stored times ten, dividing by 100 and multiplying by 10
				// drops the last entered digit: 530 → 5 → 50. Values up to number_100 reset to 0,
				// so 50 and 100 both become 0.
				if (moneyInputDia > number_100) {
					moneyInputDia = moneyInputDia / number_100;
					moneyInputDia = moneyInputDia * number_10;
				} else {
					moneyInputDia = 0;
				}
				break;
			case R.id.bnt_dialog_cancel: // 取消按钮
				if (iuputBiddingDialog != null) {
					iuputBiddingDialog.dismiss();
				}
				moneyInputDia = 0;
				break;
			case R.id.bnt_dialog_submit: // 确定按钮
				// At least one digit must have been entered; a value of 0 only shows a toast.
				if (moneyInputDia >= number_10) {
					showAffirmDialog();
				} else {
					Toast.makeText(
							CooperationDetialsActivity.this,
							"请输入您的报价信息", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			priceInputDia.setText(moneyInputDia + "");
			// Inserts a comma before the last three digits and zero-pads them: 12345 shows
			// "12,345", 5030 shows "5,030" and 1005 shows "1,005".
			if (moneyInputDia >= number_1000) {
				int numl = moneyInputDia / number_1000;
				int numr = moneyInputDia % number_1000;

				if (numr >= number_100) {
					priceInputDia.setText(numl + "," + numr);
				} else if (numr < number_10) {
					priceInputDia.setText(numl + ",00" + numr);
				} else
					priceInputDia.setText(numl + ",0" + numr);
			} else {
				priceInputDia.setText(moneyInputDia + "");
			}
		}
	}

	// 获取输入框中的数字
	private void initial(View view) {
		// The first digit key 1–9 adds that digit times ten, so key 5 gives 50; key 0 adds nothing
		// and shows a toast.
		switch (view.getId()) {
		case R.id.bnt1_dialog_input:
			moneyInputDia += number_10;
			break;
		case R.id.bnt2_dialog_input:
			moneyInputDia += number_20;
			break;
		case R.id.bnt3_dialog_input:
			moneyInputDia += number_30;
			break;
		case R.id.bnt4_dialog_input:
			moneyInputDia += number_40;
			break;
		case R.id.bnt5_dialog_input:
			moneyInputDia += number_50;
			break;
		case R.id.bnt6_dialog_input:
			moneyInputDia += number_60;
			break;
		case R.id.bnt7_dialog_input:
			moneyInputDia += number_70;
			break;
		case R.id.bnt8_dialog_input:
			moneyInputDia += number_80;
			break;
		case R.id.bnt9_dialog_input:
			moneyInputDia += number_90;
			break;
		case R.id.bnt0_dialog_input:// 非法数字
			Toast.makeText(this, "请输入您的报价信息", Toast.LENGTH_LONG).show();
		}
	}

	// 改变输入框中的数字
	private void change(View view) {
		// Shifts the value one place left and appends the new digit times ten: 50 followed by key
		// 3 gives 530, and then key 0 gives 5300.
		switch (view.getId()) {
		case R.id.bnt1_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_10;
			break;
		case R.id.bnt2_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_20;
			break;
		case R.id.bnt3_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_30;
			break;
		case R.id.bnt4_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_40;
			break;
		case R.id.bnt5_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_50;
			break;
		case R.id.bnt6_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_60;
			break;
		case R.id.bnt7_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_70;
			break;
		case R.id.bnt8_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_80;
			break;
		case R.id.bnt9_dialog_input:
			moneyInputDia = (moneyInputDia * number_10) + number_90;
			break;
		case R.id.bnt0_dialog_input:
			moneyInputDia = moneyInputDia * number_10;
			break;
		}
	}

	/************************************** 确认对话框 *******************************************/
	ImageButton cancelBntDia, okBntDia;// 对话框内按钮
	// Views of the confirmation dialog, looked up again each time showAffirmDialog builds a new
	// dialog.
	TextView startTexDia, endTexDia, priceTexDia, startTimeTexDia, endTimeTexDia;
	TextView messageDia;

	// 提交dialog
	Dialog dialog;
	// Non-cancelable progress shown while the submission runs; both submitOrder2Server callbacks
	// dismiss it.
	private ProgressDialog confirmDialog;
	
	// 信息发送Dialog
	Dialog sendDialog;
	// 日期格式化
	public String translateTime(String date) {
		// Converts the string with DateUtils and returns "" when that yields null. Otherwise it
		// returns year, month and day with their Chinese unit characters, then the hour without
		// padding and the minutes padded to two digits, so hour 9 and minute 5 show "9:05".
		int year;
		int month;
		int day;
		int i_hour;
		int i_minute;

		Date date2 = DateUtils.convertStringToDate(date);
		if (date2 == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date2);

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		i_hour = c.get(Calendar.HOUR_OF_DAY);
		i_minute = c.get(Calendar.MINUTE);

		return (((i_minute < 10) ? (String.valueOf(year) + "年"
				+ String.valueOf(month) + "月" + String.valueOf(day)) + "日"
				+ " " + String.valueOf(i_hour) + ":0" + String
					.valueOf(i_minute)
				: (String.valueOf(year) + "年" + String.valueOf(month) + "月"
						+ String.valueOf(day) + "日" + " " + String
							.valueOf(i_hour))
						+ ":" + String.valueOf(i_minute)));

	}
	// Month and day only, with the same "" result when the date cannot be converted.
	public String translateTimeToDay(String date) {
		int month;
		int day;

		Date date2 = DateUtils.convertStringToDate(date);
		if (date2 == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date2);

		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		return (String.valueOf(month) + "月" + String.valueOf(day)) + "日";
	}
	// post上传参数
	private Map<String, Object> jsonMap;
	// Starts every new quote at 0. The route and quotation-number fields point at views inside
	// this dialog while judgelocal fills it, and then point back at the page views.
	private void showInputDialog() {
		moneyInputDia = 0;
		iuputBiddingDialog = new Dialog(CooperationDetialsActivity.this,
				R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) CooperationDetialsActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_bidding_input2,
				null);
		iuputBiddingDialog.setContentView(dialogView);

		LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_bidding_input2, null);

		// The keypad dialog sits at the bottom of the screen at full width, with wrapped height.
		Window window = iuputBiddingDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.inputdialog);
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); // 此处可以设置dialog显示的位置
		iuputBiddingDialog.show();
		// 实例化元素
		priceInputDia = (TextView) window
				.findViewById(R.id.tex_price_dialog_input);
		edittext_remark=(EditText) window
				.findViewById(R.id.edittext_remark);
		// 默认0
		priceInputDia.setText("0");
		// 数字监听
		num1BntInputDia = (Button) window.findViewById(R.id.bnt1_dialog_input);
		num2BntInputDia = (Button) window.findViewById(R.id.bnt2_dialog_input);
		num3BntInputDia = (Button) window.findViewById(R.id.bnt3_dialog_input);
		num4BntInputDia = (Button) window.findViewById(R.id.bnt4_dialog_input);
		num5BntInputDia = (Button) window.findViewById(R.id.bnt5_dialog_input);
		num6BntInputDia = (Button) window.findViewById(R.id.bnt6_dialog_input);
		num7BntInputDia = (Button) window.findViewById(R.id.bnt7_dialog_input);
		num8BntInputDia = (Button) window.findViewById(R.id.bnt8_dialog_input);
		num9BntInputDia = (Button) window.findViewById(R.id.bnt9_dialog_input);
		num0BntInputDia = (Button) window.findViewById(R.id.bnt0_dialog_input);

		quotationNumberTex = (TextView) window
				.findViewById(R.id.texQuotationNumber);

		beginRouteNameTextView = (TextView) window
				.findViewById(R.id.start_area);
		endRouteNameTextView = (TextView) window
				.findViewById(R.id.end_area);
		beginRouteLowerNameText = (TextView) window
				.findViewById(R.id.tex_cooperation_detials_start);
		endRouteLowerNameText = (TextView) window
				.findViewById(R.id.tex_cooperation_detials_end);
		
		// 设定文字
		quotationNumberTex.setText(quotationNumber);
		// Fills the dialog's route views from the current order; it also rewrites the page's
		// messageTex with the same text, because that field is not redirected.
		judgelocal();
		// Restoring the page views must follow judgelocal. Without it, later showInList calls
		// would write into the dialog's views after the dialog closes.
		quotationNumberTex = (TextView) findViewById(R.id.texQuotationNumber);
		beginRouteNameTextView = (TextView) findViewById(R.id.start_area);
		endRouteNameTextView = (TextView) findViewById(R.id.end_area);
		beginRouteLowerNameText = (TextView) findViewById(R.id.tex_cooperation_detials_start);
		endRouteLowerNameText = (TextView) findViewById(R.id.tex_cooperation_detials_end);
		cancelBntInputDia = (Button) window
				.findViewById(R.id.bnt_dialog_cancel);
		submitBntInputDia = (Button) window
				.findViewById(R.id.bnt_dialog_submit);
		deleteBntInputDia = (Button) window
				.findViewById(R.id.bnt_dialog_delete);

		// 数字监听
		num1BntInputDia.setOnClickListener(new calculatorListener());
		num2BntInputDia.setOnClickListener(new calculatorListener());
		num3BntInputDia.setOnClickListener(new calculatorListener());
		num4BntInputDia.setOnClickListener(new calculatorListener());
		num5BntInputDia.setOnClickListener(new calculatorListener());
		num6BntInputDia.setOnClickListener(new calculatorListener());
		num7BntInputDia.setOnClickListener(new calculatorListener());
		num8BntInputDia.setOnClickListener(new calculatorListener());
		num9BntInputDia.setOnClickListener(new calculatorListener());
		num0BntInputDia.setOnClickListener(new calculatorListener());
		deleteBntInputDia.setOnClickListener(new calculatorListener());
		cancelBntInputDia.setOnClickListener(new calculatorListener());
		submitBntInputDia.setOnClickListener(new calculatorListener());
	}
	// 显示确认Dialog
	private void showAffirmDialog() {
		// Builds the request before the user confirms and keeps it in jsonMap, which the OK button
		// sends. For aPrice, moneyInputDia is not used.
		dialog = new Dialog(CooperationDetialsActivity.this,
				R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_send_message_success_cooperation_detials);
		dialog.show();
		// 实例化控件
		cancelBntDia = (ImageButton) dialog.getWindow().findViewById(
				R.id.bnt_cancel_dialog);
		okBntDia = (ImageButton) dialog.getWindow()
				.findViewById(R.id.bnt_ok_dialog);

		startTexDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_start_dialog);
		endTexDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_end_dialog);
		priceTexDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_price_dialog);
		startTimeTexDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_starttime_dialog);
		endTimeTexDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_endtime_dialog);

		messageDia = (TextView) dialog.getWindow().findViewById(
				R.id.tex_message_dialog);
		
		// 上传内容封装
		Map<String, String> requestData = new HashMap<String, String>();
		SharedPreferences settings = getSharedPreferences("settings",
				MODE_PRIVATE);
		
		// The token from settings goes into the request body; the copy written to the log below
		// has it removed.
		String tokenid = settings.getString("tokenid", null);
		// 一口价直接下单时没有打开过输入框
		String remark = edittext_remark == null ? "" : edittext_remark.getText().toString().trim();
		requestData.put("tokenid", tokenid);
		requestData.put("phoneNumber", application.getUserPhoneNumber());
		requestData.put("quotationNumber", quotationNumber);
		requestData.put("remarks", remark);
		jsonMap = new HashMap<String, Object>();
		
		// Every submission uses the "MOBILE_RECEIPT_TPS" type, and the order fields go under
		// "requestEntity".
		jsonMap.put("type", "MOBILE_RECEIPT_TPS");
		
		// Bid orders send biddingmodel "JJ" and inquiry orders send "XJ". In the price expression,
		// replace binds to the "," literal and yields "", so the price is the plain number, for
		// example "5300".
		if (kind.equals(bidPrice)) {
			messageDia.setVisibility(View.GONE);
			priceTexDia.setText(String.valueOf(moneyInputDia));
			requestData.put("biddingmodel", "JJ");
			requestData.put("price", String.valueOf(moneyInputDia)+ "," 
			.replace(",", ""));
			requestData.put("accept", "");
		} else if (kind.equals(qPrice)) {
			messageDia.setVisibility(View.GONE);
			priceTexDia.setText(String.valueOf(moneyInputDia));
			requestData.put("biddingmodel", "XJ");
			requestData.put("price", String.valueOf(moneyInputDia)+ "," 
			.replace(",", ""));
			requestData.put("accept", "");
		}
		jsonMap.put("requestEntity",requestData);
		// 日志中不输出tokenid
		Map<String, String> logData = new HashMap<String, String>(requestData);
		logData.remove("tokenid");
		Log.i("test",logData.toString());
		// 设置对话框显示
		startTexDia.setText(beginrouteName);
		endTexDia.setText(endrouteName);
		startTimeTexDia.setText(translateTimeToDay(usercarstartdate));
		endTimeTexDia.setText(translateTimeToDay(usercarenddate));
		cancelBntDia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		okBntDia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unregisters the receiver before submitting, because success finishes the page.
				// The progress dialog is non-cancelable so the back key cannot dismiss it while
				// the request runs.
				if (recivesState == recivesRegState) {
					unregisterReceiver(mHomeKeyEventReceiver);
					recivesState = recivesUnRegState;
				}
				confirmDialog = new ProgressDialog(CooperationDetialsActivity.this);
				confirmDialog.setMessage("加载中，请等待……");
				confirmDialog.setCancelable(false);
				confirmDialog.show();
				submitOrder2Server(jsonMap);
			}
		});
	}

	// 发送信息成功页面
	void sendSuccessOrFailedDialog(boolean successOrFailed) {
		// Only a true argument builds a new success dialog; with false, only a dialog already
		// built earlier would be shown again.
		if (successOrFailed) { // 成功
			sendDialog = new Dialog(CooperationDetialsActivity.this,
					R.style.dialog);
			sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sendDialog.setContentView(R.layout.dialog_sendmessage_success);
		}
		if (sendDialog != null) {
			sendDialog.setCancelable(false);
			sendDialog.show();
		}
		// 关闭按钮Dialog
		if (kind.equals(bidPrice)) {
			dialog.cancel();
		} else if (kind.equals(qPrice)) {
			dialog.cancel();
		}
		// 延时关闭提示并结束页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setResult(12);
				if (sendDialog != null) {
					sendDialog.cancel();
				}
				finish();
			}
		}).start();
	}

	// Runs once from init after showInList has set oldSecond. The same thread keeps reading
	// oldSecond, so showing the next order restarts the countdown from the new value without
	// starting another thread. When the loop exits, speech stops and the activity finishes.
	public void timeCountDownThread() {
		clock0Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock0);
		clock1Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock1);
		clock2Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock2);
		clock3Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock3);
		clock4Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock4);
		clock5Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock5);
		clock6Tex=(TextView) findViewById(R.id.tex_cooperation_detials_clock6);
		// A negative count at start means the deadline has passed, so the page shows a toast and
		// closes right away instead of starting the thread.
		if (oldSecond >= 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (oldSecond >= 0) {
						time = oldSecond;
						// Splits the remaining seconds into parts: 3723 gives second 3, then time
						// 62, minute 2, and hour 1.
						second = time % number_60;
						time = time / number_60;
						minute = time % number_60;
						time = time / number_60;
						hour = time;


						clock0Tex.setVisibility(View.VISIBLE);
						clock0Tex.post(new Runnable() {
							@Override
							public void run() {
								// clock0 shows the hundreds of hours, clock1 the tens and clock2
								// the units. An hour count above 999 puts more than one digit in
								// clock0, so 1234 shows "12" there.
								clock0Tex.setText(hour / number_100 + "");
							}
						});

						clock1Tex.post(new Runnable() {
							@Override
							public void run() {
								clock1Tex.setText((hour % number_100)/ number_10 + "");
							}
						});// 小时十位

						clock2Tex.post(new Runnable() {
							@Override
							public void run() {
								clock2Tex.setText((hour % number_10) + "");
							}
						});// 小时个位

						clock3Tex.post(new Runnable() {
							@Override
							public void run() {
								clock3Tex.setText(minute / number_10 + "");
							}
						});// 分钟十位

						clock4Tex.post(new Runnable() {
							@Override
							public void run() {
								clock4Tex.setText(minute % number_10 + "");
							}
						});// 分钟个位

						clock5Tex.post(new Runnable() {
							@Override
							public void run() {
								clock5Tex.setText(second / number_10 + "");
							}
						});// 秒十位

						clock6Tex.post(new Runnable() {
							@Override
							public void run() {
								clock6Tex.setText(second % number_10 + "");
							}
						});// 秒个位

						try {
							// One tick per second; the counter is decremented only after the
							// sleep, so the value shown holds for a full second.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						oldSecond = oldSecond - 1;
					}
					if (voiceState) {
						speechSynthesizer.stopSpeaking();
					}
					finish();
				}
			}).start();
		} else {
			Toast.makeText(this, "订单已过期", Toast.LENGTH_LONG).show();
			if (recivesState == recivesRegState) {
				unregisterReceiver(mHomeKeyEventReceiver);
				recivesState = recivesUnRegState;
			}
			if (voiceState) {
				speechSynthesizer.stopSpeaking();
			}
			finish();
		}
	}

	// 计数器
	private int oldSecond = ConstantsParams.number_1000 * ConstantsParams.number_1000;

	// Converts hours, minutes and seconds to total seconds; {1, 2, 3} gives 3723.
	void timeCountDown(int hourS, int minuteS, int secondS) {
		oldSecond = hourS * number_3600 + minuteS * number_60 + secondS;
	}

	// Nothing extra on resume; the countdown thread keeps running regardless of lifecycle.
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 停止计时
	@Override
	protected void onDestroy() {
		// Zeroing the counter makes the countdown thread drop below zero and leave its loop
		// shortly after, so it stops ticking once the activity is destroyed.
		super.onDestroy();
		oldSecond=0;
	}

	// post请求
	public void submitOrder2Server(Map<String, Object> jsonMap) {
		// Serializes jsonMap with Gson into a UTF-8 JSON body and posts it with a 30-second
		// timeout. The reply's "resultFlag" decides between the success dialog and a failure path.
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		try {
			Gson gson = new Gson();
			param.setBodyEntity(new StringEntity(gson.toJson(jsonMap), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.setContentType("application/json;charset=UTF-8");
		// 配置连接超时时间
		http.configTimeout(30000);
		http.send(HttpRequest.HttpMethod.POST, "https://tps.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					param, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Starts as failure with an empty reason, so a reply that is not valid
							// JSON ends in an alert with no reason text.
							Boolean isSuccess = false;
							String failureReason="";
							try {
								JSONTokener jsonPraser = new JSONTokener(responseInfo.result.toString());
								JSONObject data = (JSONObject) jsonPraser
										.nextValue();
								isSuccess = data.getBoolean("resultFlag");
								
								// resultFlag is read first, so a successful reply with no
								// "failureReason" key still counts as success, even though
								// getString throws into the catch.
								failureReason=data.getString("failureReason");
								Log.i("test", ""+isSuccess);
								Log.i("httpResult", "结果："+ responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							confirmDialog.dismiss();
							if (isSuccess) {
								// 发信息成功
								sendSuccessOrFailedDialog(true);							
							} else {
								// 发送失败
								if( (failureReason).equals("MOBILE_TOKENIDISNULL")){
									// A missing-token failure clears the stored preferences, opens
									// LoginActivity and closes this page; any other reason is
									// shown in an alert.
									removePrenfrence();
									Intent close = new Intent();
									close.setAction("cn.example.action.broadcast");
									close.putExtra("action", "已注销");
									Intent intent2 = new Intent(CooperationDetialsActivity.this,
											LoginActivity.class);
									startActivity(intent2);
									finish();
								}else{
								showAlertDialog(failureReason);
								}
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// 网络错误
							confirmDialog.dismiss();
							// Network failures show the library's message text in the same alert
							// used for server-side failures.
							showAlertDialog(msg);
						}
					});

	}
	// 获取报价列表的数据结果
	@SuppressLint("HandlerLeak")
	class getPriceListHandler extends Handler {
		/**
		 * Reads the first element of "responseEntity" before checking resultFlag. A missing or
		 * empty array therefore throws JSONException, which is caught and printed, and the list
		 * views keep their current state.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("httpRequest","订单列表获取价格列表的数据结果");
			Log.i("httpRequest", "result="+msg.obj.toString());
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONObject result = json.getJSONArray("responseEntity").getJSONObject(0);
				if (json.getBoolean("resultFlag")) {
					quotedPriceList.setVisibility(View.VISIBLE);
					cooper_quotedPriceList_hint.setVisibility(View.GONE);
					datalist = new ArrayList<JSONObject>();
					JSONArray arr = result
							.getJSONArray("minpricelist");
					// A successful reply with an empty "minpricelist" hides the list and shows the
					// hint instead.
					if (arr.length()!=0) {					
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = new JSONObject();
							// Marker labels exist for only ten entries (①–⑩); later entries are
							// numbered with plain digits.
							obj.put("xuhao", i < xh.length ? xh[i] : String.valueOf(i + 1));
							// Each price is stored as the string form of its array element under
							// "val", next to its marker under "xuhao".
							obj.put("val", arr.get(i).toString());
							datalist.add(obj);
						} 
						adapter.setData(datalist);
						quotedPriceList.setAdapter(adapter);
					}else{
						quotedPriceList.setVisibility(View.GONE);
						cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
					}
				} else {
					// A missing-token failure sends the user to login as in submitOrder2Server;
					// other failures hide the list area and show the server's "message" text in a
					// toast.
					if( (json.getString("failureReason")
							.toString()).equals("MOBILE_TOKENIDISNULL")){
						removePrenfrence();
						Intent close = new Intent();
						close.setAction("cn.example.action.broadcast");
						close.putExtra("action", "已注销");
						Intent intent2 = new Intent(CooperationDetialsActivity.this,
								LoginActivity.class);
						startActivity(intent2);
						finish();
					}else{
					llquoterpricelist.setVisibility(View.GONE);
					quotedPriceList.setVisibility(View.GONE);
					cooper_quotedPriceList_hint.setVisibility(View.VISIBLE);
					Toast.makeText(
							CooperationDetialsActivity.this,
								result.getString("message")
									.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	String[] xh = {"①","②","③","④","⑤","⑥","⑦","⑧","⑨","⑩"};
	// Rebuilt for each successful reply and passed to the adapter through setData.
	List<JSONObject> datalist;
	
	// One-button alert whose message is a fixed failure prefix followed by the given reason; the
	// button only dismisses it.
	public void showAlertDialog(String failureReason) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("系统提示");

		builder.setMessage("报价失败："+"\n"+failureReason);

		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}

		});

		builder.create().show();

	}
	/**
	 * 语音播报部分
	 * 
	 */
	String str[] = { "1,3500", "2,1252", "3,5622" };
	// Toggles speech: it stops if on, and otherwise speaks the current sb. Any exception is caught
	// and printed, leaving voiceState unchanged; this includes the NullPointerException when sb is
	// still null because no order has been shown.
	public void voice() {
		try {
			if (voiceState) {
				speechSynthesizer.stopSpeaking();
				voiceState = false;

			} else {
				String speaking = sb.toString();
				setParam(speaking);
				voiceState = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Because these callbacks are empty, voiceState stays true after speech finishes on its own,
	// until voice() or the end of the list clears it.
	@Override
	public void onSpeakBegin() {

	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
			String info) {

	}

	@Override
	public void onCompleted(SpeechError error) {

	}

	public void onCompleted(int code) throws RemoteException {
	}

	@Override
	public void onSpeakPaused() {

	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {

	}

	public void onSpeakProgress(int percent) throws RemoteException {

	}

	@Override
	public void onSpeakResumed() {

	}

	// Creates a new synthesizer on each call, sets voice, speed, volume and pitch, then waits 500
	// ms on the calling thread before speaking. voiceState is set to true even if starting fails
	// inside the try.
	public void setParam(String speaking) {
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(this);
		// 设置发音人
		speechSynthesizer.setParameter("voice_name", "xiaoyan");
		// 设置语速
		speechSynthesizer.setParameter("speed", "50");
		// 设置音量
		speechSynthesizer.setParameter("volume", "50");
		// 设置语调
		speechSynthesizer.setParameter("pitch", "50");

		try {
			Thread.sleep(500);
			speechSynthesizer.startSpeaking(speaking, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		voiceState = true;
	}

	// 获取语音按钮状态
	int[] readButtonState() {
		// Only index 0 is written. If the "setstate" table has several rows, the last row's
		// "voiceOnOff" wins; with no rows the value stays 0, so speech stays off.
		int i[] = new int[ConstantsParams.number_100];
		DataBase db = new DataBase(this);
		SQLiteDatabase sqlite = db.getReadableDatabase();

		Cursor cur = sqlite.query("setstate", null, null, null, null, null,
				null);
		while (cur.moveToNext()) {
			i[0] = cur.getInt(cur.getColumnIndex("voiceOnOff"));
		}
		cur.close();
		sqlite.close();
		db.close();
		return i;
	}
	// The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is
	// pressed; speech is stopped then, while the countdown thread keeps running.
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";  
        String SYSTEM_HOME_KEY = "homekey";  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
                String reason = intent.getStringExtra(SYSTEM_REASON);  
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {  
                    // 表示按了home键,程序到了后台
                	if(voiceState)
                	speechSynthesizer.stopSpeaking();
                }  
            }  
              
        }  
          
    }; 
	// The back key stops speech and finishes directly, without going through the back button's
	// receiver check.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(voiceState)
				speechSynthesizer.stopSpeaking();
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	// setListener, setData and setOther are left empty; listeners and data are set up in init.
	@Override
	public void setListener() {
	}
	@Override
	public void setData() {
		
	}
	@Override
	public void setOther() {
		
	}
	// Passed to the speech user login in init; its callbacks are all empty, so login events and
	// errors are ignored.
	private SpeechListener listener = new SpeechListener() {
		
		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		
		@Override
		public void onData(byte[] buffer) {
			
		}
		
		@Override
		public void onCompleted(SpeechError error) {
		}
	};
}
