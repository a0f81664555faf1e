/*
 * Handles JPush broadcasts: custom messages are parsed and routed by messageType, either to update
 * SharedPreferences, to relay an event broadcast, or to POST for order details and save them
 * through MessageManagerDao. Opened notifications launch WelcomePicActivity. onReceive resets the
 * shared fields (mDao, mContext, pushData, settings) on each broadcast before it calls
 * getMessageInfo, which reads settings and so relies on that order. The HTTP callback runs later
 * and uses those fields to build one row and insert it. A token failure instead clears the login
 * preferences and opens LoginActivity.
 */
package com.brilarix.app.tps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.WelcomePicActivity;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.common.utils.Logger;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

/** 
 * 自定义极光推送接收器 
 */  
public class MyReceiver extends BroadcastReceiver {  
	
	//服务器返回的抢单数据，存入本地数据库
	HashMap<String, Object> pushData = null;
	
	SharedPreferences settings;
	
	/**
	 * Milliseconds passed to HttpUtils.configTimeout, so 30*1000 is a 30-second timeout.
	 */
	private int timeout_time=30*1000;

	//本地定义数据库
	MessageManagerDao mDao;
	//上下文
	private Context mContext;
	
	// 用于格式化处理日期
	private int ten = 10;
	/**
	 * Used with ten by getSystemDateString: ten is the zero-padding threshold and ten_two the
	 * month ceiling.
	 */
	private int ten_two = 12;
	
   //用户电话号码 
	String phoneNumber_user = null;
	
    @Override  
    public void onReceive(Context context, Intent intent) { 
    	// These fields are reassigned on every broadcast, and the asynchronous callback in
    	// gainPushDataFromServer reads them after onReceive has returned.
    	mDao=new MessageManagerDao(context);
    	mContext=context;
    	pushData=new HashMap<String, Object>();
        Bundle bundle = intent.getExtras();  
        // The JPush extra carries the JSON payload that both getMessageInfo and the
        // notification-opened branch pass on.
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
     
        Logger.d("MyReceive", intent.getAction());
        Logger.d("MyReceive", message);
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {   
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);  
                          
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	//处理消息推送： 更新位置时间 、 抢单/ 竞价 、事件通知 、数据刷新 的消息
        	getMessageInfo(context,message);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  
        	Intent i = new Intent(context, WelcomePicActivity.class);  
            // NEW_TASK is required because a receiver's context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);          	
            i.putExtra("message", message);
            context.startActivity(i);  
        
        }  
    }   
    
    /*处理消息推送： 更新位置时间 、 抢单/ 竞价 、事件通知 、数据刷新 的消息*/
    protected void getMessageInfo(Context context, String message) {
 	    Gson gson = new Gson();
	    Map<String, Object> jsonMap = new HashMap<String, Object>();
	    HashMap<String, Object> data = new HashMap<String, Object>();
		/* 获取消息类型 */
		if(message!=null){
		try {
		// The payload is nested: the outer object's "message" value is itself a JSON string,
		// parsed a second time to reach messageType and content. A missing key throws
		// JSONException, which is caught below, so the message is dropped.
		JSONObject json = new JSONObject(message);
		String jsonstr = json.getString("message");
		JSONObject jsobject = new JSONObject(jsonstr);
		String messageType = jsobject.getString("messageType");
		String content = jsobject.getString("content");

		/* 根据消息类型分类 */
		if(messageType.equals("S-0")){
			/* S-0 更改获取位置时间 */
			SharedPreferences preferences = context.getSharedPreferences("location",
					Context.MODE_PRIVATE);
    
			// clear() removes every other key in the "location" file. parseInt throws
			// NumberFormatException on non-numeric content, and the JSONException catch does not
			// stop it.
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putInt("timeChangeLoc", Integer.parseInt(content));
			editor.commit();
		}else if(messageType.equals("T-1") || messageType.equals("T-2") || messageType.equals("T-3") || messageType.equals("T-0")){
			/* T-0 T-1 T-2 T-3 抢单/ 竞价 的消息*/
			//保存 quotationNumber
			SharedPreferences preferences = context.getSharedPreferences("quotationNumber",
					Context.MODE_PRIVATE);

			// Clearing first leaves only the latest quotation number in this file.
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putString("quotationNumber", content);
			editor.commit();

			/* 读取本地存储的用户偏好*/
			String tokenid = settings.getString("tokenid", null);
		    // Stored in a field so the later HTTP callback can write it into pushData as
		    // userPhoneNumber.
		    phoneNumber_user = settings.getString("phoneNumber_user", "");
			/* 向服务器请求抢单详情*/
			data.put("tokenid", tokenid);
			data.put("telephoneNumber", phoneNumber_user);
			data.put("quotationNumber", content);
			// The request body has the form
			// {"type":"MOBILE_TRADEDETAIL_TPS","requestEntity":{tokenid, telephoneNumber,
			// quotationNumber}}.
			jsonMap.put("type", "MOBILE_TRADEDETAIL_TPS");
			jsonMap.put("requestEntity", data);
			gainPushDataFromServer(gson.toJson(jsonMap));
		
		}else if(messageType.equals("L-0")){
			/* L-0 事件通知 */
			Intent i = new Intent();  
            i.putExtra("message", message);
            // The whole raw payload is relayed under this action for other receivers to handle.
            i.setAction("com.brilarix.app.tps");  
            context.sendBroadcast(i);
		}else if(messageType.equals("A-0")){
			/*  A-0  批次数据刷新  */
			/* 这里把服务器中传输过来的年月数据保存到本地 orderNumber.xml 文件中 */
			SharedPreferences preferences = context.getSharedPreferences("orderNumber",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
		
			// For A-0 the content field is itself a JSON object string holding currentyear and
			// currentmonth.
			JSONObject orderContent=new JSONObject(content);
			editor.putString("currentyear", orderContent.getString("currentyear"));
			editor.putString("currentmonth", orderContent.getString("currentmonth"));
			editor.commit();
		}

		} catch (JSONException e) {
		e.printStackTrace();
		}

		}
    	
    }
    /*向服务器请求抢单详情，并保存到本地数据库*/
    public void gainPushDataFromServer(String json){
    	HttpUtils http = new HttpUtils();
    	RequestParams param = new RequestParams();
    	param.setContentType("application/json");
    	try {
    	param.setBodyEntity(new StringEntity(json));
    	} catch (UnsupportedEncodingException e) {
    	e.printStackTrace();
    	}

    	http.configTimeout(timeout_time);
    	// The send is asynchronous, so only the callback below sees the server's result.
    	http.send(HttpRequest.HttpMethod.POST, "http://push-gateway.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
    	param, new RequestCallBack<String>() {

    	@Override
    	public void onSuccess(ResponseInfo<String> responseInfo) {
    	try {
    	JSONTokener jsonPraser = new JSONTokener(responseInfo.result);
    	JSONObject data = (JSONObject) jsonPraser.nextValue();
    	Boolean flag = data.getBoolean("resultFlag");
    	if (flag) {

    	//将获得的数据保存在message表中
    	JSONObject object = (JSONObject) data.getJSONArray("responseEntity").get(0);

    	// pushData is a single shared map, cleared and refilled before each insert.
    	pushData.clear();
    	pushData.put("userPhoneNumber", phoneNumber_user);
    	pushData.put("orderNumber", object.get("id"));
    	pushData.put("startPlace", object.get("beginAdress"));
    	pushData.put("endPlace", object.get("endAdress"));
    	pushData.put("state", object.get("quotationState"));
    	pushData.put("orderDate", timeFormat((String) object
    	.get("beginDate")));
    	pushData.put("appointedDay", timeFormat((String) object
    	.get("inplaceDate")));
    	pushData.put("transportLocation",object.get("transportLocation"));
    	pushData.put("failureReason", object
    	.get("thsMessage"));
    	pushData.put("contacter", object.get("linkmanName"));
    	pushData.put("contactTelephoneNumber",
    	object.get("linkmanPhoneNumber"));
    	// A theBid of "Y" marks a bid; any other value is stored as a grab order ("N").
    	if ("Y".equals(object.get("theBid").toString())) {// 是竞价
    	pushData.put("isBid", "Y");
    	} else {// 否则为抢单
    	pushData.put("isBid", "N");
    	}
    	// New rows start unread with isChecked set to "N".
    	pushData.put("isChecked", "N");
    	pushData.put("receiveTime", getSystemDateString());

    	Message msg = new Message();
    	msg.what = 1;
    	mDao.insertMessageDate2Table(pushData);

    	} else {
    	// MOBILE_TOKENIDISNULL is treated as an expired login: the saved credentials are wiped and
    	// the user is sent to LoginActivity.
    	if(data.getString("failureReason").equals("MOBILE_TOKENIDISNULL")){
  
    	removePrenfrence();
    	//直接跳转到登陆界面
    	//关闭tabactivity用的广播意图
    	Intent intent = new Intent();  
		intent.setAction("cn.abel.action.broadcast");  
		intent.putExtra("action", "已注销");  
		
		Intent intentTab = new Intent(mContext, LoginActivity.class);
		// NEW_TASK is needed because mContext is the receiver's context, not an Activity.
		intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	mContext.startActivity(intentTab);
    	}

    	}
    	} catch (JSONException e) {
    	e.printStackTrace();
    	}

    	}

    	@Override
    	public void onFailure(HttpException error, String msg) {
    	}
    	});
    }
    /**
	 * @Description:将日期字符串格式化为 “M月d日 H:m”
	 * @return String
	 * 
	 */
	private static String timeFormat(String sTime) {
		String time = sTime;
		// Hyphens become slashes so the legacy Date(String) parser can read the value, and an
		// unparseable string throws IllegalArgumentException. Month is shifted from Calendar's
		// 0-based value, and nothing is zero-padded: month 3, day 7 at 8:05 yields "3月7日 8:5".
		time = time.replace('-', '/');
		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date(time));

		int month = (cal.get(Calendar.MONTH) + 1);

		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		return (String.valueOf(month) + "月") + (String.valueOf(day) + "日 ")
				+ (String.valueOf(hour) + ":")
				+ String.valueOf(minute);
	}
	
	/**
	 * @Description:获取当前日期字符串
	 * @return String
	 * 
	 */
	public String getSystemDateString() {
		String t_month;
		String t_day;
		String t_hours;
		String t_minutes;

		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());

		int month = (cal.get(Calendar.MONTH) + 1);
		if (month > ten_two) {
			month -= 12;
		}
		// Each field is padded to two digits below ten, so month 3 becomes "03".
		if (month < ten) {
			t_month = "0" + String.valueOf(month);
		} else {
			t_month = String.valueOf(month);
		}

		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < ten) {
			t_day = "0" + String.valueOf(day);
		} else {
			t_day = String.valueOf(day);
		}

		int hours = cal.get(Calendar.HOUR_OF_DAY);
		if (hours < ten) {
			t_hours = "0" + String.valueOf(hours);
		} else {
			t_hours = String.valueOf(hours);
		}

		int minutes = cal.get(Calendar.MINUTE);
		if (minutes < ten) {
			t_minutes = "0" + String.valueOf(minutes);
		} else {
			t_minutes = String.valueOf(minutes);
		}

		// For example, month 3, day 7 at 9:05 gives "03.07 09:05".
		return t_month + "." + t_day + " " + t_hours + ":" + t_minutes;
	}
    
    /**
     * 清空缓存数据
     * */
    public void removePrenfrence(){
    	ToastAlone.showToast(mContext, "登录已失效", Toast.LENGTH_SHORT);
    	// This local variable shadows the field but opens the same "settings" file that onReceive
    	// reads.
    	SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Keys are overwritten with empty strings rather than removed, so
		// settings.getString("tokenid", null) later returns "" and not null.
		editor.putString("phoneNumber_user", "");
		editor.putString("loginState", "false");
		editor.putString("loginpasswrod", "");
		editor.putString("persontype", "");
		editor.putString("usetype", "");
		editor.putString("carNumber", "");
		editor.putString("tokenid", "");
		editor.commit();
    }
  
}
