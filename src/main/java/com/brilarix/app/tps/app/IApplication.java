/*
 * Application subclass that, at startup, records the screen size, starts JPush and saves its
 * registration ID under "settings", builds a Baidu location client with a 300000 ms scan span, and
 * creates the main-thread handler. A location callback with type 161 that carries a province and
 * city saves the place to the "location" preferences. On the first such fix, and whenever the
 * counter passes a multiple of timeChangeLoc, it posts a trace message over HTTP and inserts a row
 * in the local location table. The request body reads place and coordinates back from "location",
 * and car number and token from "settings". A reply whose failure reason is MOBILE_TOKENIDISNULL
 * clears the login keys and opens LoginActivity.
 */
package com.brilarix.app.tps.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.view.wheelView.ProvinceModel;
import com.brilarix.common.utils.DimensionPixelUtil;
import com.brilarix.common.utils.Logger;
import com.brilarix.common.utils.SharedPreferencesUtil;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class IApplication extends FrontiaApplication {
	public static final boolean debugOn = true;
	// Set in onCreate; getInstance returns it and MyHandler uses it as the context for the
	// LoginActivity intent.
	private static IApplication myApplicationInstance;//全局的Application实例
	public static String userid = "";//用户ID
    public static String password = "";//用户密码
    public static String token = "";//登陆后服务器返回的Token
    public static String casCookie = "";
    public static String sessionId = "";
    public static String casesessionId  = "";
    public static boolean isOpenHomeLogin = false;
    // destoryActivity1 finishes everything in this list; nothing in this class adds or removes
    // entries.
    public static LinkedList<Activity> activities = new LinkedList<Activity>();
    public static long notificationId = 0;//本地通知的消息ID
    public static ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	public SharedPreferencesUtil spUtil;
	public int displayHeight;
	public int displayWidth;
	public int margin;
	
	private boolean isHome = false;
	private boolean isBack = false;
	
//	start：极光推送
	public String userPhoneNumber = "";// 手机号码
	public String userPhoneImei = "";//手机设备id
	public String pushChannelId = "000";
	public String pushUserlId = "";
	public int outpush = 0;//页面跳转
	public boolean voiceState = false;//声音状态
	public boolean messageState = false;//消息状态
//	end：极光推送	
	
	//百度定位
	private LocationClient BDLocClient;			//  LocationClient是大部分定位SDK功能的
	MyBDLocationListener myBDLocationListener;
	private String carNumber;
	
	// Returns the instance stored by onCreate; if called before onCreate has run, it constructs an
	// IApplication with new and keeps that one instead.
	public static IApplication getInstance() {
		if (myApplicationInstance == null)
			myApplicationInstance = new IApplication();
		return myApplicationInstance;
	}
	
	// finish() is called on each entry, but the list itself is not cleared here.
	public static void destoryActivity1() {// application中销毁所有activity的方法
        Logger.d("数据全部被销毁");     
        for (Activity activity : activities) {
            activity.finish();
        }
    }

	
	@Override
	public void onCreate() {
		myApplicationInstance = this;
		// 修正10dp比较常用，封装成变量
		margin = (int) DimensionPixelUtil.dip2px(this, 10);
		// 创建一个全局的SPUtil，用于读取配置文件
		spUtil = SharedPreferencesUtil.getinstance(this);

        // Width and height are in physical pixels of the current display configuration.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();   
        displayWidth = dm.widthPixels;//获取屏幕分辨率宽度
        displayHeight = dm.heightPixels;
        
        /*************************** 极光推送开始 ********************/
        
		JPushInterface.setDebugMode(true); // 设置开启日志
		JPushInterface.init(this); // 初始化 JPush
		
		// 修正10dp比较常用，封装成变量
		margin = (int) DimensionPixelUtil.dip2px(this, 10);
		// 创建一个全局的SPUtil，用于读取配置文件
		spUtil = SharedPreferencesUtil.getinstance(this);
		
		// The ID is saved only when JPush already returns a non-empty one; otherwise the
		// "settings" key keeps whatever value it had.
		pushUserlId = JPushInterface.getRegistrationID(this);
		if (pushUserlId != null && !pushUserlId.equals("")) {
			SharedPreferences settings = getSharedPreferences("settings", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("pushUserlId", pushUserlId);
            editor.commit();
		}

		// Builds the client and registers the listener; nothing in this method starts location
		// requests.
		baiduLocationRecord();	//记录百度定位

        // Created in onCreate on the main thread, so the messages the HTTP callbacks send are
        // handled on that thread; it has to exist before any upload finishes.
        handler = new MyHandler();
		
		// 获取packageName
		PACKAGE_NAME = getPackageName();

		/*************************** 极光推送结束 ********************/
        
        initJpushNotic();
	}
	
	void baiduLocationRecord() {		//百度定位
		BDLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");                       // 返回的定位结果是百度经纬度
		option.setScanSpan(TIME_INTERVAL);                  // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);                      // 返回的定位结果包含地址信息
		BDLocClient.setLocOption(option);
		myBDLocationListener = new MyBDLocationListener();
		BDLocClient.registerLocationListener(myBDLocationListener); // 注册监听函数
	}
	
	// 300000 ms is five minutes between location requests; as a constant field it is already set
	// when onCreate calls baiduLocationRecord.
	final int TIME_INTERVAL = 300000;// 定位间隔	
	
	//以下为更新数据库操作
	void writeDatabase(String tel, String province, String city,
			String county, String countyNum, double posLon, double posLat,
			String addr, String date) {
		// Opens and closes a fresh connection for each row. The car number comes from the
		// carNumber field that updateLocation refreshes from "settings", not from a parameter, so
		// calling updateLocation first gives the row the current value.
		DataBase db = new DataBase(this.getApplicationContext()); // 创建数据库操作实例
		SQLiteDatabase sqlite = db.getWritableDatabase();         // 读写型数据库连接
		sqlite.execSQL(db.insertLocationTable(carNumber, tel, province,
				city, county, countyNum, posLon, posLat, addr, date));//执行数据库填入数据操作
		sqlite.close();
		db.close();
	}
	
	
	
	// Shows a toast, then overwrites the login keys in "settings" with empty strings and
	// loginState "false"; tokenid becomes "", which the next upload then sends as its token.
	public void removePrenfrence() {
		ToastAlone.showToast(this,"登录已失效", Toast.LENGTH_SHORT);
		SharedPreferences settings = getSharedPreferences("settings", 0);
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
	
	 /**
     * 异步上传位置信息到服务器
     */
    Handler handler;
    // Holds the response body or failure message of the latest request. onSuccess writes it before
    // sending message 1, so MyHandler parses the new body.
    String msgs;
    // The request body takes latitude, longitude, province and city from the "location"
    // preferences the listener writes, and car number and token from "settings". The preferences
    // field is assigned by the listener, so a full fix has to be stored before this can build a
    // body.
    void updateLocation(final String cityCode,String latitude, String longitude, String desc, String type) {
    	try{
    	HttpUtils http = new HttpUtils();	
    	RequestParams params = new RequestParams("UTF-8");   
    	Map<String, Object> 	hash = new HashMap<String, Object>();
    	Map<String, String>     requestEntity = new HashMap<String, String>();
    	SharedPreferences sp = getSharedPreferences("settings",Context.MODE_PRIVATE);
		String tokenid=sp.getString("tokenid", null);
		carNumber = sp.getString("carNumber", "");
    	requestEntity.put("carNumber", carNumber);
    	requestEntity.put("tokenid", tokenid);
    	
		// When the city entry is a county-level unit directly under the province, so its name
		// contains 直辖县级行政单位, the county name is sent as cityName instead.
		String   cityName=preferences.getString("city", "");
    	if(cityName.contains("直辖县级行政单位") ){
    		cityName=preferences.getString("county", "");
    		requestEntity.put("cityName", cityName);
    	}else{
			cityName=preferences.getString("city", "");
    		requestEntity.put("cityName", cityName);
    	}
    	requestEntity.put("cityCode", "");
    	requestEntity.put("latitude", preferences.getString("lat", ""));
    	requestEntity.put("longitude", preferences.getString("lon", ""));
    	requestEntity.put("provinceName", preferences.getString("province", ""));
    	requestEntity.put("provinceCode", "");
    	requestEntity.put("description", desc);
    	requestEntity.put("isNewPoint", type);
    	// Serialized shape:
    	// {"requestEntity":{"carNumber":…,"tokenid":…,"cityName":…,"isNewPoint":"1",…},"type":"MOBILE_TRACE_TPS"}.
    	hash.put("requestEntity", requestEntity);
    	hash.put("type", "MOBILE_TRACE_TPS");
		
		Gson gson = new Gson();    	
		StringEntity entity = new StringEntity(gson.toJson(hash),"UTF-8");
		params.setBodyEntity(entity);
        params.setContentType("application/json;charset=UTF-8");
		// timeout_time is 30000 ms.
		http.configTimeout(timeout_time); 
		http.send(HttpRequest.HttpMethod.POST, "http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage", params, new RequestCallBack<String>() {                  

		   @Override
		    public void onStart() {                    
		    }                   
		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {                     
		    }
		
		    @Override
		    public void onSuccess(ResponseInfo<String> back) {
		    	msgs = back.result;
		    	handler.sendEmptyMessage(1);
		    }
		    
		    @Override
		    public void onFailure(HttpException error, String msg) {       
		        // Message 3 falls to MyHandler's default branch and changes nothing.
		        handler.sendEmptyMessage(3);
		        msgs = msg;
		    }
		});
	   		}catch(Exception e){
	   			e.printStackTrace();
	   		}	
	    } 
	
    
    // Acts only on what == 1, the success reply, and reads its body from msgs.
    class MyHandler extends Handler {
               
        @Override
        public void dispatchMessage(Message msg) {   
        	 switch (msg.what) {
        	
             case 1:  //后台返回参数failureReason为MOBILE_TOKENIDISNULL时token失效
                try {
                	// Expects a JSON object with a boolean resultFlag. A body that is not JSON or
                	// lacks the key throws JSONException, which is printed and the reply is
                	// dropped.
                	JSONObject json = new JSONObject(msgs);
                	boolean succ = json.getBoolean("resultFlag");  
                	if (!succ) {
    				String reson = json.getString("failureReason").toString();		//判断Token状态
    					// Only this reason logs the user out; a true resultFlag or any other
    					// reason leaves state unchanged.
    					if ((reson.equals("MOBILE_TOKENIDISNULL"))){		//Token失效处理
    		    		removePrenfrence();
    		    		Intent broadcast = new Intent(); 
    		    	    broadcast.setAction("cn.abel.action.broadcast");  
    		    	    broadcast.putExtra("action", "已注销");
    					Intent intent = new Intent(myApplicationInstance, LoginActivity.class);
    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从Application启动Activity需要新任务栈
    					startActivity(intent);                      //Token失效跳转到登录页面
    						}
    				}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			break;
			default:
                break;
        	 }
        	 
        	 }
    }
	

	private void initJpushNotic() {
	}

	public String getPushChannelId() {
		return pushChannelId;
	}

	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	public int getOutpush() {
		return outpush;
	}

	public void setOutpush(int outpush) {
		this.outpush = outpush;
	}

	public String getPushUserlId() {
		return pushUserlId;
	}

	public void setPushUserlId(String pushUserlId) {
		this.pushUserlId = pushUserlId;
	}

	// **************end**************************极光推送****************
	public LocationClient getBDLocClient() {
		return BDLocClient;
	}

	public void setBDLocClient(LocationClient bDLocClient) {
		BDLocClient = bDLocClient;
	}

	public String getUserPhoneNumber() {
		return userPhoneNumber;
	}

	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}

	public String getUserPhoneImei() {
		return userPhoneImei;
	}

	public void setUserPhoneImei(String userPhoneImei) {
		this.userPhoneImei = userPhoneImei;
	}

	public boolean isVoiceState() {
		return voiceState;
	}

	public void setVoiceState(boolean voiceState) {
		this.voiceState = voiceState;
	}

	public boolean isMessageState() {
		return messageState;
	}

	public void setMessageState(boolean messageState) {
		this.messageState = messageState;
	}
	
	// Stores and uploads fixes as they arrive, keeping a distance checkpoint and a counter in the
	// outer fields.
	class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			phoneNum = userPhoneNumber;
			errorCodeMes = "OK";
			int backCode = location.getLocType();        
			switch (backCode) {
			case 62:
				errorCodeMes = "扫描整合定位依据失败。此时定位结果无效";
				break;
			case 63:
				errorCodeMes = "网络异常，没有成功向服务器发起请求。此时定位结果无效";
				break;
			case 505:
				errorCodeMes = "扫描整合定位依据失败。此时定位结果无效";
				break;
			case 502:
				errorCodeMes = "KEY参数错误";
				break;
			case 601:
				errorCodeMes = "KEY服务被开发者自己禁用";
				break;
			default:
				if (backCode != sixty_one) { // 只有161的结果被处理
					errorCodeMes = "服务端定位失败";
					break;
				}
				if (backCode > five_hundred_one && backCode < seven_hundred) {
					errorCodeMes = "KEY验证失败";
					break;
				}
				// The yyyy-MM-dd HH:mm:ss local time stamps the database row.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				datetime = sDateFormat.format(new Date());// 当前时间
				// Without a province and city, the else branch posts isNewPoint "0" with the lat
				// and lon left from the last full fix, or 0.0 before any.
				if (location.getProvince() != null
						&& location.getCity() != null) {
					province = location.getProvince();
					city = location.getCity();
					cityCode = location.getCityCode();
					county = location.getDistrict();
					lon = location.getLongitude();
					lat = location.getLatitude();
					carAddress = location.getAddrStr();
					preferences = getSharedPreferences("location",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// clear() drops every key in "location", including any timeChangeLoc, before
					// the five place keys are written.
					editor.clear();
					editor.putString("province", province);
					editor.putString("city", city);
					editor.putString("lon", lon + "");
					editor.putString("lat", lat + "");
					editor.putString("county", county);
					editor.commit();
					// On the first full fix lonOld is still 0, so the point is posted as new and
					// written to the database at once. updateLocation runs first so writeDatabase
					// sees the refreshed carNumber.
					if (lonOld == 0) { // 初始 状态记录经纬度
						lonOld = lon;
						updateLocation(cityCode, String.valueOf(lat),
							         String.valueOf(lon), carAddress, "1");
						writeDatabase(phoneNum, province, city, county,countyNum, lon, lat, carAddress, datetime);
					}
					if (latOld == 0)
						latOld = lat;
					// timeCounter starts at 1, so the first full fix makes it 2. The test below is
					// met at 5, 10, 15 and so on: the fourth full fix and every fifth after it,
					// about every 25 minutes at the 300000 ms span.
					timeCounter = timeCounter + 1;
					// Because clear() above has just emptied this file, the default 5 applies
					// unless the key is written again in between.
					int timeChangeLoc = preferences.getInt("timeChangeLoc", five);
					if (timeCounter % timeChangeLoc == 0) { //每timeChangeLoc次定位
						GetlatLonDistance latlonObj = new GetlatLonDistance();
						// Metres from the previous checkpoint to this fix. The checkpoint then
						// moves here, so each check measures movement since the last check, not
						// since the first fix.
						double distance = latlonObj.getDistance(lat, lon, latOld, lonOld);
						lonOld = lon;
						latOld = lat;
						// Example: a 0.01° move in latitude is about 1113 m, at least 1000, so it
						// is posted as a new point with coordinates. Smaller moves post isNewPoint
						// "0". In both cases a database row is written.
						if (distance >= LONGEST_LOCATION) {
							updateLocation(cityCode, String.valueOf(lat),
									String.valueOf(lon), carAddress, "1");
						} else {
							updateLocation(cityCode, "", "", carAddress, "0");
						}
							writeDatabase(phoneNum, province, city, county,countyNum, lon, lat, carAddress, datetime);
						}
					}else { //失败处理
						updateLocation(cityCode, String.valueOf(lat),String.valueOf(lon), carAddress, "0");
					}
				break;
			}
	    }
	}
	
	// Great-circle distance by the haversine formula on a sphere of radius 6378.137 km, returned
	// in metres.
	class GetlatLonDistance {
		private final double EARTH_RADIUS = 6378.137;

		private double rad(double d) {
			return d * Math.PI / hundred_eighty;
		}

		private double getDistance(double lat1, double lng1, double lat2,double lng2) {
			double radLat1 = rad(lat1);
			double radLat2 = rad(lat2);
			double a = radLat1 - radLat2;
			double b = rad(lng1) - rad(lng2);
			// s is the central angle in radians. Example: Δlat 0.01° at the same longitude gives a
			// = 0.000174533 rad and s ≈ 0.000174533; times 6378.137 km that is 1.11319 km, or
			// 1113.19 m after the next two lines.
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)));
			s = s * EARTH_RADIUS;
			s = s * one_thousand; // 换算为米
			// Rounds to four decimals of a metre. Math.round gives a long, which is cast to float
			// and divided by 10000 in float, so the result carries float precision.
			return (float) Math.round(s * ten_thousand) / ten_thousand;
		}
	}
	
	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}
	
	public boolean isBack() {
		return isBack;
	}

	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}

	// The first open copies the raw resource areas into DB_PATH; later opens reuse that file.
	public class DataManager { // 加载本地数据库
		final int BUFFER_SIZE = 500000;

		final String DB_NAME = "areas.db"; // 保存的数据库文件名
		/**
		 * Environment.getDataDirectory() is normally /data, which gives
		 * /data/data/<package>/databases. PACKAGE_NAME is read when a DataManager is constructed.
		 */
		final String DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ PACKAGE_NAME + "/databases"; // 在手机里存放数据库的位置

		private SQLiteDatabase database;
		private Context mContext;

		DataManager(Context context) {
			mContext = context;
		}

		/**
		 * Keeps the opened database on this instance as well as returning it.
		 */
		public SQLiteDatabase openDatabase() {

			this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
			Log.i("test", database.toString());
			return database;

		}

		private SQLiteDatabase openDatabase(String dbfile) {

			SQLiteDatabase database = null;
			try {
				// Copies only when the file is absent, so a changed raw resource does not replace
				// an existing copy.
				if (!new File(dbfile).exists()) {
					new File(dbfile).getParentFile().mkdirs();
					InputStream is = mContext.getResources().openRawResource(
							R.raw.areas); // 欲导入的数据库
					FileOutputStream fos = new FileOutputStream(
							new File(dbfile));

					// Copies in chunks of up to 500000 bytes until read stops returning a positive
					// count.
					byte[] buffer = new byte[BUFFER_SIZE];

					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);

					}

					fos.flush();
					fos.close();
					is.close();

				}

				// If the copy threw, the exception has been printed, this line is skipped and null
				// is returned.
				database = SQLiteDatabase.openOrCreateDatabase(dbfile, null); // 创建数据库

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return database;
		}

	}

	// *****************************************************************************
	String phoneNum = null;	
	// lat and lon hold the last full fix; callbacks without a province or city leave them
	// unchanged.
	double lat; // 纬度
	double lon; // 经度
	
	String province = null; // 用于显示当前定位的省
	String city = null; // 市信息
	String county = null;
	String countyNum = "000";
	String errorCodeMes;
	String carAddress = null;

	// Assigned by the listener on the first full fix; updateLocation reads from it.
	private SharedPreferences preferences;
	String datetime = null; // /< 记录当前地理位置时间
	String cityCode = "";
	// Counter for the modulo test in the listener; only full fixes increment it.
	double timeCounter = 1; // 计数器
	double latOld = 0;
	// A lonOld of 0 means no fix has been recorded yet, which triggers the first-fix upload.
	double lonOld = 0;
	private final int three=3;
	private final int ten=10 ;
	private final int sixty_two=62;
	private final int sixty_three=63;
	private final int five_zero_two=502;
	private final int five_zero_five=505;
	private final int sixty_zero_one=601;
	private final int timeout_time=30000;//超时时间30秒
    private int sixty_seven = 167;
    private int sixty_one = 161;
    private int five_hundred_one = 501;
    private int seven_hundred = 700;
    private int five = 5;
    private double hundred_eighty = 180.0;
    private int one_thousand = 1000;
    private int ten_thousand = 10000;
    private String PACKAGE_NAME = "";
    // Metres; compared with the result of getDistance.
    final double LONGEST_LOCATION = 1000; //判断距离
}
