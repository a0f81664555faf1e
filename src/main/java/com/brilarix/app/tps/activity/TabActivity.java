/*
 * Runs the main tabbed screen. onCreate builds five tab fragments, picks which radio button starts
 * checked from the launch extras, hands both to FragmentTabAdapter, and starts the application's
 * Baidu location client. While the activity is resumed, a broadcast receiver logs the user out
 * when a broadcast arrives with a non-empty "message" extra. onNewIntent reads push payloads and
 * acts on the message type. S-0 stores a location interval. T-0 to T-3 POST a trade-detail
 * request, whose reply fills pushData, and mhandler then hands pushData to MessageManagerDao. L-0
 * deletes the local user database and closes the screen.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.adapter.FragmentTabAdapter;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.app.tps.fragment.DealCaseFragment;
import com.brilarix.app.tps.fragment.MessageListFragment;
import com.brilarix.app.tps.fragment.PersonCenterFragment;
import com.brilarix.app.tps.fragment.SettingFragment;
import com.brilarix.app.tps.fragment.TradeListFragment;
import com.brilarix.app.tps.view.PagerSlidingTabStrip;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TabActivity extends FragmentActivity {
	private Context mContext;
	private MessageManagerDao mDao;
	/**
	 * Created on the thread that constructs the activity; drawableCallback uses it to post and
	 * cancel drawable animation runnables.
	 */
	private final Handler handler = new Handler();
	private RadioButton radiobutton_rb_a,radiobutton_rb_c,radiobutton_rb_d;
	private RadioGroup rgs;
	private DemoRecevicer receive;
	private IApplication iapp;
	LocationClient BDLocManager;
	private SharedPreferences settings;
	/**
	 * List order is the tab index given to FragmentTabAdapter: 0 trade, 1 messages, 2 deal cases,
	 * 3 person center, 4 settings.
	 */
	public List<Fragment> fragments= new ArrayList<Fragment>();
	public Bundle bundle=null;
	/**
	 * Shared state: the HTTP success callback clears and refills this map, then mhandler passes
	 * the same map to the DAO.
	 */
	private HashMap<String, Object> pushData = new HashMap<String, Object>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mDao = new MessageManagerDao(mContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my);
		iapp = (IApplication) getApplication();
		
		// Fills five placeholder slots so the set(index) calls below have positions to replace;
		// set on an empty ArrayList would throw IndexOutOfBoundsException.
		for(int i=0;i<5;i++)
			  fragments.add(new TradeListFragment());
		fragments.set(0, TradeListFragment.getInstance());// tab_trade
		fragments.set(1, MessageListFragment.getInstance());//消息
		fragments.set(2, DealCaseFragment.getInstance());// 合作
		fragments.set(3, PersonCenterFragment.getInstance());//个人中心
		fragments.set(4, SettingFragment.getInstance());// tab_setting
		
		rgs=(RadioGroup) findViewById(R.id.tabs_rg);
		radiobutton_rb_c=(RadioButton) findViewById(R.id.tab_rb_c);
		radiobutton_rb_d=(RadioButton) findViewById(R.id.tab_rb_d);
		radiobutton_rb_a=(RadioButton) findViewById(R.id.tab_rb_a);
		bundle=this.getIntent().getExtras();
		// Defaults to tab index 2 when there are no extras. With extras but no "show_tag" key,
		// Bundle.getInt yields 0.
		int show_tag=2;
		radiobutton_rb_c.setChecked(true);
		if(bundle!=null){
			show_tag=bundle.getInt("show_tag");
			// Callers that pass extras must include "discern_tag": getString returns null for a
			// missing key, and trim() would then throw NullPointerException.
			String discern_tag=bundle.getString("discern_tag").trim();
			// Only picks the checked radio button: "intentpassword" checks rb_d, "orderdetails"
			// checks rb_a, and any other value checks rb_c. The fragment index itself comes from
			// show_tag.
			if(discern_tag.equals("intentpassword")){
				radiobutton_rb_d.setChecked(true);
			}
			else if(discern_tag.equals("orderdetails")){
				radiobutton_rb_a.setChecked(true);
			}
			else{
				radiobutton_rb_c.setChecked(true);
			}
		}else{
			 radiobutton_rb_c.setChecked(true);
		}
		
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs,show_tag);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.onRgsExtraCheckedChangedListener() {
			
			@Override
			public void onRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
			}
			
		});
	
		// The location client is owned by IApplication, so this activity only starts it.
		BDLocManager=iapp.getBDLocClient();
		//开启定位
		BDLocManager.start();// 开始定位
		
	}
	
	/**
	 * Logs the user out locally by overwriting the login keys in "settings" with empty strings and
	 * loginState "false", not by removing them. WelcomePicActivity.validateState treats an empty
	 * phoneNumber_user as logged out. commit() writes synchronously before the login screen opens.
	 */
	public void removePrenfrence(){
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneNumber_user", "");
		editor.putString("loginState", "false");
		editor.putString("loginpasswrod", "");
		editor.putString("persontype", "");
		editor.putString("usetype", "");
		editor.putString("carNumber", "");
		editor.putString("tokenid", "");
		editor.commit();
	}


	@Override
	protected void onPause() {
			// Paired with the registration in onResume, so the receiver only listens while the
			// activity is in the foreground.
			this.unregisterReceiver(receive);
		super.onPause();
	}
    
    
    @Override
    protected void onResume() {
    	
    	// A new receiver instance is created on each resume, which keeps it matched with the one
    	// unregistered in onPause.
    	IntentFilter filter = new IntentFilter("com.brilarix.app.tps");
    	receive = new DemoRecevicer();
		this.registerReceiver(receive, filter);
		
    	super.onResume();
    }
    
	public class DemoRecevicer extends BroadcastReceiver {// 收到消息时注销并返回登录页
		@Override
		public void onReceive(Context context, Intent intent) {
			String message= intent.getStringExtra("message");
			// Any non-empty "message" value triggers logout; the content of the message is not
			// inspected.
			if(message!=null&&!message.equals("")){
				removePrenfrence();
				Intent intent2=new Intent();
	    		intent2.setAction("cn.abel.action.broadcast");
	    		intent2.putExtra("action","已注销");
	    		Intent intent1 = new Intent(TabActivity.this, LoginActivity.class);
				startActivity(intent1);
				finish();
			}
			
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {// 接收 推送消息
		super.onNewIntent(intent);
		// Expects a "message" extra holding JSON whose "message" field is itself a JSON string
		// with "messageType" and "content". For example,
		// {"message":"{\"messageType\":\"S-0\",\"content\":\"60\"}"} stores timeChangeLoc = 60.
		Gson gson = new Gson();
		String jsonstr;
		JSONObject json = null;
		HashMap<String, Object> data = new HashMap<String, Object>();
		
		String message = intent.getStringExtra("message");
		SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
		String tokenid = settings.getString("tokenid", null);
		String messageType;
		String content;
		if (message != null) {
			try {
				// A missing field or malformed JSON throws JSONException, which is caught below,
				// and the push is ignored.
				json = new JSONObject(message);
				jsonstr = json.getString("message");
			    JSONObject jsobject = new JSONObject(jsonstr);
			     messageType = jsobject.getString("messageType");
			     content = jsobject.getString("content");
			    String content1 = jsobject.getString("content");
			   
				if(messageType.equals("S-0")){
					SharedPreferences preferences = getSharedPreferences("location", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
				        // clear() wipes every key in the "location" preferences before the
				        // interval is stored. content must be an integer string, because the
				        // NumberFormatException from parseInt is not caught by the JSONException
				        // handler.
				        editor.clear();
				        editor.putInt("timeChangeLoc", Integer.parseInt(content1));
				        editor.commit();
				}else if(messageType.equals("T-1") || messageType.equals("T-2") 
						|| messageType.equals("T-3") || messageType.equals("T-0")){
					// For trade messages, content is the quotation number. The request body
					// becomes {"type":"MOBILE_TRADEDETAIL_TPS","requestEntity":{tokenid,
					// telephoneNumber, quotationNumber}}, built in the reused jsonMap field.
					data.put("tokenid",tokenid);
					data.put("telephoneNumber",iapp.getUserPhoneNumber());
					data.put("quotationNumber",content);
					jsonMap.put("type", "MOBILE_TRADEDETAIL_TPS");
					jsonMap.put("requestEntity", data);
					gainPushDataFromServer(gson.toJson(jsonMap));
				}else if(messageType.equals("L-0")){
					outUserDevice();        		
				}	
			} catch (JSONException e) {
				e.printStackTrace();			
			}					 
		}
	}
	
	
	/**
	 * Handles a login from another device. It deletes the local user1.db file, blanks the phone
	 * number and push channel id held by IApplication, shows a long toast and closes the activity.
	 */
	private void outUserDevice(){//出现在其它地方登陆
		File file=new File(getDatabasePath("user1.db").toString());  
		  if(file.exists()){  
			  file.delete();
		  }  	 
		iapp.setUserPhoneNumber("");
		iapp.setPushChannelId("");
        
		Toast.makeText(this, "您的手机号已在其他地方登录！请重新登录！", Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Reused across pushes; each trade push overwrites its "type" and "requestEntity" keys.
	 */
	Map<String, Object> jsonMap = new HashMap<String, Object>();
	
	/**
	 * POSTs the JSON string as the request body with a 30-second timeout. If the entity cannot be
	 * built, the exception is printed and the request is still sent without that body.
	 */
	public void gainPushDataFromServer(String json) {
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		param.setContentType("application/json");
		try {
			param.setBodyEntity(new StringEntity(json));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.configTimeout(30000);
		
		http.send(HttpRequest.HttpMethod.POST,
				"http://push.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
				param, new RequestCallBack<String>() {
                	      
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							// Shown before resultFlag is checked, so it appears even when the
							// server reports failure.
							ToastAlone.showToast(mContext, "获取推送数据成功", 0);
						try {
							JSONTokener jsonPraser = new JSONTokener(responseInfo.result);
							JSONObject data = (JSONObject) jsonPraser.nextValue();
							// The response must carry resultFlag. When it is true, the record is
							// the first element of responseEntity; when it is false, failureReason
							// explains why.
							Boolean flag = data.getBoolean("resultFlag");
							if (flag) {
								// Only the first array element is used. An empty array makes
								// get(0) throw JSONException, which is caught below.
								JSONObject object = (JSONObject) data.getJSONArray("responseEntity").get(0);
								pushData.clear();
								pushData.put("orderNumber", object.get("id"));
								pushData.put("startPlace", object.get("beginAdress"));
								pushData.put("endPlace", object.get("endAdress"));
								pushData.put("state", object.get("quotationState"));
								// beginDate and inplaceDate must be JSON strings because of the
								// casts; both are reformatted by timeFormat.
								pushData.put("orderDate", timeFormat((String)object.get("beginDate")));
								pushData.put("appointedDay", timeFormat((String) object.get("inplaceDate")));
								pushData.put("transportLocation", object.get("transportLocation"));
								pushData.put("closereason", object.get("closereason"));
								pushData.put("contacter",object.get("linkmanName"));
								pushData.put("contactTelephoneNumber", object.get("linkmanPhoneNumber"));
								// Only the exact value "Y" gives isBid "Y"; any other value of
								// theBid gives "N".
								if("Y".equals(object.get("theBid"))) {
									pushData.put("isBid", "Y");
								} else {
									pushData.put("isBid", "N");
								}
								
								pushData.put("isChecked", "N");

								pushData.put("receiveTime", getSystemDateString());
								// what = 1 is the only case mhandler acts on; it makes the
								// handler's thread store pushData.
								Message message = new Message();
								message.what = 1;
								mhandler.sendMessage(message);
								
							} else {
								String failure = data.getString("failureReason");
								// A missing token on the server side triggers the same local
								// logout and return to LoginActivity as DemoRecevicer.
								if (failure.equals("MOBILE_TOKENIDISNULL")) {
									removePrenfrence();
									Intent intent2 = new Intent();
									intent2.setAction("cn.abel.action.broadcast");
									intent2.putExtra("action", "已注销");
									Intent intent1 = new Intent(TabActivity.this, LoginActivity.class);
									startActivity(intent1);
									TabActivity.this.finish();
								} else {
									ToastAlone.showToast(mContext, failure, 0);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastAlone.showToast(mContext, "请求服务器失败：" + msg, 0);
};
});
}
                     


	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDao.insertMessageDate2Table(pushData);
				break;
			}
		};
	};

	/**
	 * Builds "MM.dd HH:mm" from the current local time, with each field padded to two digits. For
	 * example, month 3 becomes "03" and minute 7 becomes "07". Calendar.MONTH is zero-based, hence
	 * the +1.
	 */
	public String getSystemDateString() {
		String t_hours;
		String t_minutes;
		String t_day;
		String t_month;
		Calendar cal = Calendar.getInstance();
		Date now=new Date();
    	cal.setTime(now);
		int month =cal.get(Calendar.MONTH)+1;
		if(month>12){
			month=month-12;
		}
		if (month < 10) {
			t_month = "0" + String.valueOf(month);
		} else {
			t_month = String.valueOf(month);
		}
		
		int day =cal.get(Calendar.DAY_OF_MONTH);
		if (day < 10) {
			t_day = "0" + String.valueOf(day);
		} else {
			t_day = String.valueOf(day);
		}
		int hours =cal.get(Calendar.HOUR_OF_DAY);
		  
		if (hours < 10) {
			t_hours = "0" + String.valueOf(hours);
		} else {
			t_hours = String.valueOf(hours);
		}
		int minutes =cal.get(Calendar.MINUTE);
		
		if (minutes < 10) {
			t_minutes = "0" + String.valueOf(minutes);
		} else {
			t_minutes = String.valueOf(minutes);
		}
		
		return t_month + "." + t_day + " " + t_hours + ":" + t_minutes;
	}
	
	/**
	 * Replaces '-' with '/' so the Date(String) parser accepts hyphenated dates, then prints
	 * month, day, hour and minute without padding, e.g. hour 9 and minute 5 give "9:5". A null
	 * input throws NullPointerException; an unparsable one throws IllegalArgumentException.
	 */
	private static String timeFormat(String strTime) {
		String sTime = strTime.replace('-', '/');
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(sTime));
		
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		return String.valueOf(month) + "月" + String.valueOf(day) + "日 " + String.valueOf(hour) + ":" + String.valueOf(min);
	}
	
	
	@SuppressLint("NewApi")
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
    
    /**
     * Supplies titles and icon resources by position for PagerSlidingTabStrip. getCount is
     * TITLES.length, so TITLES and TITLEPICS must stay the same length.
     */
    public class MyPagerAdapter2 extends FragmentPagerAdapter implements PagerSlidingTabStrip.IConTabProvider {

		private final String[] TITLES = { "交易", "个人", "合作", "消息", "设置" };
		private final int[] TITLEPICS = {R.drawable.tab_trade_selector,R.drawable.tab_person_selector, R.drawable.tab_deal_selector, R.drawable.tab_message_selector,R.drawable.tab_setting_selector };

		public MyPagerAdapter2(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
		
		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Returns the singleton fragment for positions 0 to 4 and null for any other position.
			return position == 0 ? TradeListFragment.getInstance() 
					: position == 1 ? MessageListFragment.getInstance()
					    : position == 2 ?DealCaseFragment.getInstance()
					      : position == 3 ?PersonCenterFragment.getInstance()
					        : position == 4 ? SettingFragment.getInstance() 
					    	: null;
		}
		
		@Override
		public int getPageIconResId(int position) {
			return TITLEPICS[position];
		}

		@Override
		public View getPageView(int position) {
			return null;
		}
	}
	
}
