/*
 * Runs a two-step price quotation for a trade. showInputDialog opens a bottom keypad dialog, and
 * its listener builds a yuan amount in moneyInputDia. Submitting a nonzero amount opens a
 * confirmation dialog that packs the amount, remark, quotation number and saved login token into
 * jsonMap. Confirming posts that map as JSON. Depending on the reply's resultFlag, the code either
 * finishes the activity and opens TabActivity, or shows the failure reason and sends the user to
 * login for one reply code. The dialogs, amount, route and date strings are shared fields, so
 * showInputDialog must run before any other step.
 */
package com.brilarix.app.tps.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.TabActivity;
import com.brilarix.app.tps.activity.TradingDetailActivity;
import com.brilarix.app.tps.util.DateUtils;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuotationDialog {
	
	private Dialog iuputBiddingDialog;// 报价dialog
	private Dialog sendDialog;// 确认报价dialog
	
	final String aPrice="一口价";// 招标模式一口价
	
	private Button deleteBntInputDia, cancelBntInputDia, submitBntInputDia;// 报价页面的上方3个按钮
	private	Button num9BntInputDia, num8BntInputDia, num7BntInputDia,num6BntInputDia, num5BntInputDia, num4BntInputDia,num3BntInputDia,num2BntInputDia, num1BntInputDia, num0BntInputDia;// 报价页面的小键盘
	
	private TextView priceInputDia;// 报价界面的价格文本框
	
	/**
	 * Always a multiple of 10 from 0 to 999990, because each typed digit goes in ahead of a fixed
	 * trailing zero: typing 3 then 5 stores 350.
	 */
	private int moneyInputDia = 0;// 报价的钱数，这里是一个钱数，单位是元
	
	
	private Activity context;// 上下文
	private String identifying;// 招标类型
	
	private String beginrouteName,endrouteName;// 起始地目的地
	private String usercarstartdate, usercarenddate;// 起始时间
	private String quotationNumber;// 报价单号码
	
	
	/**
	 * Must hold originCity, destinationCity, quotationNumber, startDate and endDate;
	 * showInputDialog calls toString on each value, so a missing key throws NullPointerException.
	 */
	private HashMap<String, Object> tradeMap = new HashMap<String, Object>();//报价传递过来的数据map
	
	private EditText edittext_remark;//备注
	
	
	
	private Dialog dialog;//模仿详情确认dialog	
	private ImageButton cancelBntDia,okBntDia;//取消按钮、确定按钮	
	private TextView startTexDia,endTexDia,priceTexDia;//起始地、目的地、价格
	private TextView startTimeTexDia,endTimeTexDia,messageDia;//起始时间、结束时间、提示信息	
	/**
	 * Set only when a server reply arrives, from the hosting TradingDetailActivity; after a
	 * network failure with no earlier reply it is still null and is left alone.
	 */
	TextView quote_again_text=null;//再次报价文本框
	
	public QuotationDialog(Activity context, String identifying, HashMap<String, Object> tradeMap) {
		super();
		this.context = context;
		this.identifying = identifying;
		this.tradeMap=tradeMap;
	}

	
	/**
	 * 展示报价狂的dialog
	 */
	public void showInputDialog() {
		// Reset so a reopened keypad starts from zero instead of the previous amount.
		moneyInputDia = 0;
		iuputBiddingDialog = new Dialog(context, R.style.dialog);
		iuputBiddingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		iuputBiddingDialog.setContentView(R.layout.dialog_bidding_input2);

		LayoutInflater inflater = LayoutInflater.from(context);
		View v1 = null;
		v1 = inflater.inflate(R.layout.dialog_bidding_input2, null);

		Window window = iuputBiddingDialog.getWindow();
		
		// Anchored to the bottom edge and stretched to full width by the layout call below.
		window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.inputdialog);//添加动画
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		iuputBiddingDialog.show();
		// All views are looked up through the dialog's own window, so the ids resolve against
		// dialog_bidding_input2.
		priceInputDia = (TextView) window.findViewById(R.id.tex_price_dialog_input);
		
		edittext_remark=(EditText)window.findViewById(R.id.edittext_remark);// 备注

		priceInputDia.setText("0");
		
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
		
		TextView tv_quoteNumber = (TextView) window.findViewById(R.id.texQuotationNumber);

		TextView tv_start_city = (TextView) window.findViewById(R.id.start_area);
		TextView tv_end_city = (TextView) window.findViewById(R.id.end_area);

		// 设置标题起始地
		// 起始地
		beginrouteName = tradeMap.get("originCity").toString();
		// 目的地
		endrouteName = tradeMap.get("destinationCity").toString();
		
		// 获取报价单号
		quotationNumber = tradeMap.get("quotationNumber").toString();
		
		// The raw date strings are kept here and only formatted by translateTimeToDay when the
		// confirmation dialog opens.
		usercarstartdate=tradeMap.get("startDate").toString();
		
		usercarenddate=tradeMap.get("endDate").toString();

		tv_start_city.setText(beginrouteName);
		tv_end_city.setText(endrouteName);
		tv_quoteNumber.setText(quotationNumber);

		cancelBntInputDia = (Button) window.findViewById(R.id.bnt_dialog_cancel);
		submitBntInputDia = (Button) window.findViewById(R.id.bnt_dialog_submit);
		deleteBntInputDia = (Button) window.findViewById(R.id.bnt_dialog_delete);

		// Every button, including delete, cancel and submit, goes through the same listener class,
		// which switches on the view id.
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

	/** 计算器监听事件* */
	private class calculatorListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			
			// Digits are taken only while the amount is below 100000, so at most six digits fit:
			// 99990 plus a 9 gives 999990, and further digits are ignored. Non-digit buttons also
			// pass through here but match no case in equalZero or noEqualZero.
			if(moneyInputDia<100000){
				if (moneyInputDia == 0) {
					equalZero(view);
				} else {
					noEqualZero(view);
				}
			}
			switch (view.getId()) {
			case R.id.bnt_dialog_delete:
				// Drops the last typed digit and keeps the trailing zero: 350 / 100 = 3, times 10
				// gives 30. Amounts of 100 or less reset to 0.
				if (moneyInputDia > 100) {
					moneyInputDia = moneyInputDia / 100;
					moneyInputDia = moneyInputDia * 10;
				} else {
					moneyInputDia = 0;
				}
				break;
			case R.id.bnt_dialog_cancel:
				iuputBiddingDialog.cancel();
				moneyInputDia = 0;
				break;
			case R.id.bnt_dialog_submit:
				// Because the amount is a multiple of 10, this rejects only an entry of 0.
				if(moneyInputDia >= 10){	
				showAffirmDialog();
				}else {
					Toast.makeText(context, "请输入您的报价信息", Toast.LENGTH_LONG).show();
				}
				break;
			}
			priceInputDia.setText(moneyInputDia+"");
			//当当前输入的数字大于等于1000时，得到的每次结果要加“，”
			if(moneyInputDia>=1000){
				int numl=moneyInputDia/1000;//得到的商
				int numr=moneyInputDia%1000;//得到的余数
				
				if(numr>=100){
					priceInputDia.setText(numl+","+numr);
				}else if(numr<10){
					priceInputDia.setText(numl+",00"+numr);
				}else{
					priceInputDia.setText(numl+",0"+numr);
				}
			}else{
				priceInputDia.setText(moneyInputDia+"");
			}
			
			

		}
	}

	/** 当前是零时的点击事件，此时不显示 “0” * */
	private void equalZero(View view) {
		// Handles the first digit: adds ten times the digit to 0, and answers the 0 key with a
		// prompt instead of storing a leading zero.
		switch (view.getId()) {
		case R.id.bnt1_dialog_input:
			moneyInputDia = moneyInputDia + 10;
			break;
		case R.id.bnt2_dialog_input:
			moneyInputDia = moneyInputDia + 20;
			break;
		case R.id.bnt3_dialog_input:
			moneyInputDia = moneyInputDia + 30;
			break;
		case R.id.bnt4_dialog_input:
			moneyInputDia = moneyInputDia + 40;
			break;
		case R.id.bnt5_dialog_input:
			moneyInputDia = moneyInputDia + 50;
			break;
		case R.id.bnt6_dialog_input:
			moneyInputDia = moneyInputDia + 60;
			break;
		case R.id.bnt7_dialog_input:
			moneyInputDia = moneyInputDia + 70;
			break;
		case R.id.bnt8_dialog_input:
			moneyInputDia = moneyInputDia + 80;
			break;
		case R.id.bnt9_dialog_input:
			moneyInputDia = moneyInputDia + 90;
			break;
		case R.id.bnt0_dialog_input:
			Toast.makeText(context, "请输入您的报价信息", Toast.LENGTH_LONG).show();
			break;
		}
	}

	/** 当不为零时的点击事件 ******* */
	private void noEqualZero(View view) {
		// Shifts the amount one place left and puts the new digit in the tens place: 30 with key 5
		// becomes 300 + 50 = 350.
		switch (view.getId()) {
		case R.id.bnt1_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 10;
			break;
		case R.id.bnt2_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 20;
			break;
		case R.id.bnt3_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 30;
			break;
		case R.id.bnt4_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 40;
			break;
		case R.id.bnt5_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 50;
			break;
		case R.id.bnt6_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 60;
			break;
		case R.id.bnt7_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 70;
			break;
		case R.id.bnt8_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 80;
			break;
		case R.id.bnt9_dialog_input:
			moneyInputDia = moneyInputDia * 10 + 90;
			break;
		case R.id.bnt0_dialog_input:
			moneyInputDia = moneyInputDia * 10;
			break;
		}
	}
	
	
	
	private ProgressDialog confirmDialog;
	private Map<String, Object> jsonMap;
	
	/**
	 * Builds the confirmation dialog and the request map together. The amount, remark and token
	 * are read now, so the OK button sends what was entered when submit was pressed.
	 */
	private void showAffirmDialog(){
		
		dialog = new Dialog(context,R.style.dialog);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_send_message_success_cooperation_detials);	
		dialog.show();	
		cancelBntDia=(ImageButton)dialog.getWindow().findViewById(R.id.bnt_cancel_dialog);
		okBntDia=(ImageButton)dialog.getWindow().findViewById(R.id.bnt_ok_dialog);		
		startTexDia=(TextView)dialog.getWindow().findViewById(R.id.tex_start_dialog);		
		endTexDia=(TextView)dialog.getWindow().findViewById(R.id.tex_end_dialog);		
		priceTexDia=(TextView)dialog.getWindow().findViewById(R.id.tex_price_dialog);		
		startTimeTexDia=(TextView)dialog.getWindow().findViewById(R.id.tex_starttime_dialog);		
		endTimeTexDia=(TextView)dialog.getWindow().findViewById(R.id.tex_endtime_dialog);		
		messageDia=(TextView)dialog.getWindow().findViewById(R.id.tex_message_dialog);		
		messageDia.setVisibility(View.GONE);
		
		// Shows the plain amount, without the thousands separator used on the keypad.
		priceTexDia.setText(String.valueOf(moneyInputDia));
		
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		// Both values are null if they were never saved to settings.
		String phoneNumber_user = settings.getString("phoneNumber_user",null);//用户名
		String tokenid=settings.getString("tokenid",null);//TokenID
		
		// 获取备注
		String remark = edittext_remark.getText().toString().trim();
		//报价单号
		quotationNumber=tradeMap.get("quotationNumber").toString();
				
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("tokenid", tokenid);// 认证信息
		requestData.put("phoneNumber", phoneNumber_user);// 登录号码
		requestData.put("quotationNumber", quotationNumber);//报价单号码
		requestData.put("remarks", remark); // 报价备注
		requestData.put("biddingmodel","JJ");//创建报价类型	
		// Appending a comma and then stripping all commas leaves just the decimal digits, so 12340
		// is sent as 12340.
		requestData.put("price",(moneyInputDia + ",").replace(",", ""));// 报价
		requestData.put("accept","");// 是否包车
		// Wraps the fields under requestEntity next to a fixed type string; submitOrder2Server
		// serializes this whole map.
		jsonMap=new HashMap<String, Object>();
		jsonMap.put("type", "MOBILE_RECEIPT_TPS");
		jsonMap.put("requestEntity", requestData);
		
		//设置起始地--目的地
		startTexDia.setText(beginrouteName);
		endTexDia.setText(endrouteName);
		startTimeTexDia.setText(translateTimeToDay(usercarstartdate));
		endTimeTexDia.setText(translateTimeToDay(usercarenddate));
		//确定取消的点击事件		
		cancelBntDia.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0){		
				dialog.cancel();		
			}	
		});		
		okBntDia.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View arg0){		
				// The progress dialog cannot be cancelled, so it blocks input until onSuccess or
				// onFailure dismisses it.
				confirmDialog=new ProgressDialog(context);
				confirmDialog.setMessage("加载中，请等待……");
				confirmDialog.setCancelable(false);
				confirmDialog.show();
				submitOrder2Server(jsonMap);			
			}	
		});
	}
	
	/**
	 * Formats a date as month and day with Chinese suffixes, adding 1 because Calendar months
	 * start at 0: the 5th of March gives 3月5日. Returns an empty string when DateUtils yields null.
	 */
	public String translateTimeToDay(String date){
		Date date2 = DateUtils.convertStringToDate(date);	
		if (date2 == null) {
			return "";
		}
		int month=0,day=0;
		Calendar c = Calendar.getInstance();
		c.setTime(date2);
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		return month+"月"+String.valueOf(day)+"日";
	}
	
	/**
	 * Serializes jsonMap with Gson into a UTF-8 JSON body and posts it with a 30000 ms timeout;
	 * the callback hands the outcome to the handlers below.
	 */
	public void submitOrder2Server(Map<String, Object> jsonMap){
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
		
		try {
			Gson gson = new Gson();
			param.setBodyEntity(new StringEntity(gson.toJson(jsonMap),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		param.setContentType("application/json;charset=UTF-8");
		String tps_url = "http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage";
		http.configTimeout(30000);
		http.send(HttpRequest.HttpMethod.POST,
				tps_url,
				param,
	        new RequestCallBack<String>() {

	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	Boolean isSuccess = false;
	            	String failueReason = "";
	            	
	            	//防止重复报价
					quote_again_text=((TradingDetailActivity)context).getQuoteAgainText();
					
	            	// If resultFlag is missing, isSuccess stays false and the failure path runs
	            	// with an empty reason. A reply that has resultFlag but no failureReason keeps
	            	// the flag already read.
	            	try {
						
	        			JSONTokener   jsonPraser = new JSONTokener(responseInfo.result.toString());  
	        		    JSONObject data = (JSONObject) jsonPraser.nextValue();  
	        		    isSuccess = data.getBoolean("resultFlag");
	                        	failueReason = data.getString("failureReason");
	        		
	              } catch (JSONException e) {
	                  e.printStackTrace();	    
	              }
	            	
	            	if (confirmDialog != null)
	            		confirmDialog.dismiss();
	                if (isSuccess){
	                	sendSuccessOrFailedDialog(true);
	                }else{	
	                	showAlertDialog(failueReason); 
	                }
			
	            }

	            @Override
	            public void onFailure(HttpException arg0, String arg1) {
	            	if (confirmDialog != null)
	            		confirmDialog.dismiss();
	            	sendSuccessOrFailedDialog(false);
	            }
	        });
	}
	
	
	
	/**
	 * On success, starts TabActivity with discern_tag orderdetails and show_tag 0, then finishes
	 * the current activity. On either outcome it marks the quote-again text selected and
	 * unclickable and cancels both dialogs. This runs only after the confirmation's OK, so both
	 * dialogs already exist.
	 */
	private void sendSuccessOrFailedDialog(boolean successOrFailed){
		if(successOrFailed){
		 	Intent intentpassword=new Intent(context,TabActivity.class);
			intentpassword.putExtra("discern_tag", "orderdetails");  
			intentpassword.putExtra("show_tag",0);
			context.startActivity(intentpassword);		
			context.finish();
			Toast.makeText(context,"报价成功！",Toast.LENGTH_LONG).show();
		}else{
		 	Toast.makeText(context,"报价失败！",Toast.LENGTH_LONG).show();
		}
		            	
		if(quote_again_text!=null){
				
			quote_again_text.setClickable(false);	
			quote_again_text.setSelected(true);
		}	
				
		iuputBiddingDialog.cancel();	
		dialog.cancel();
	}
	
	
        public void showAlertDialog(String failueReason) {
        //防止重复报价
		if(quote_again_text!=null){
			quote_again_text.setClickable(false);
			quote_again_text.setSelected(true);
		}
		
		// This reply code clears the saved login fields and opens LoginActivity; unlike the other
		// branch, it leaves both dialogs open and does not finish the activity.
		if (failueReason.equals("MOBILE_TOKENIDISNULL")) {
			
			removePrenfrence();
			Intent close = new Intent();
			close.setAction("cn.abel.action.broadcast");
			close.putExtra("action","已注销");
			Intent intent2=new Intent(context,LoginActivity.class);
			context.startActivity(intent2);
		
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示");
			builder.setMessage("报价失败：\n" + failueReason);
			builder.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
			
							public void onClick(DialogInterface dialog,
												int which) {
								// Acknowledging finishes the activity and closes the alert, the
								// confirmation dialog and the keypad dialog.
								context.finish();
								dialog.dismiss();
								QuotationDialog.this.dialog
										.cancel();
						
								iuputBiddingDialog.cancel();
						
							}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 删除 保存用户信息
	 */
	public void removePrenfrence(){
	
		// Overwrites the login fields with empty strings and sets loginState to false instead of
		// removing the keys. commit writes synchronously, so the blank tokenid is stored before
		// LoginActivity starts.
		ToastAlone.showToast(context,"登录已失效",Toast.LENGTH_SHORT);
		SharedPreferences settings = context.getSharedPreferences(
				"settings", 0);
		SharedPreferences.Editor editor = settings.edit();
	
		editor.putString("phoneNumber_user", "");// 用户名
	
		editor.putString("loginState", "false");// 登录状态
	
		editor.putString("loginpasswrod", "");// 登录密码
	
		editor.putString("persontype", "");
		editor.putString("usetype", "");
		editor.putString("carNumber", "");
		editor.putString("tokenid", "");
		editor.commit();
	}

}
