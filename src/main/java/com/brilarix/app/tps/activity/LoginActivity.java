/*
 * Drives phone-number login: it pre-fills the form from a local table and any extras it was
 * started with, and it enables the submit button only for a valid number. On submit it waits
 * briefly for a push registration id, posts the credentials with device and location details as
 * JSON, and gets the result back through MyHandler. Baidu location callbacks fill the province,
 * city, district and address fields that checkLogin sends. After a successful login the handler
 * opens TabActivity, creates the local tables, and saves the phone number and the returned user
 * details before finishing.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilarix.app.tps.Interface.UpdateCallBack;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.app.tps.datebase.PersonManagerDao;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.util.UpdateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

/**
 * TPS账号登录统一入口
 * 
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements UpdateCallBack,
		View.OnClickListener {

	/**
	 * Read and updated by exit(); starting at 0 means the first back press always shows the hint
	 * instead of closing.
	 */
	long clickTime = 0;// 上次退出时的时间戳

	int btnState = 0;
	int btnStateClicked = 1;
	int btnStateNormol = 0;

	boolean loginCan = false;// 登录是否可点的标志 false 为 不可登录

	private TextView btn_quickReg;
	private TextView btn_lossPwd;

	/**
	 * The private "settings" preferences hold the cached push id under "pushUserlId" and the login
	 * details written by savePreferences.
	 */
	private SharedPreferences settings;

	IApplication iapp; // 全局变量
	private EditText mTel; // 登录手机号
	private EditText mPwd; // 登录密码
	private Button mSubmit; // 登录
	private LocationClient BDLocClient; // 百度地图调用
	MyBDLocationListener myBDLocationListener;
	/**
	 * Response body or failure text from the HTTP callback, passed to MyHandler through this field
	 * rather than inside the Message.
	 */
	private String msgs;
    private ProgressDialog loginWaitDia;
    /**
     * Created in init(); checkLogin posts what=2 on an HTTP success and what=3 on a failure or
     * build error.
     */
    private Handler handler;
	// 创建操作数据库对象
	private PersonManagerDao pDao;
	private MessageManagerDao mDao;

	@Override
	public void init() {
		// Sets up views, location and version check, then the handler, and only after that fills
		// the form, because filling the form relies on views found earlier in this method.
		iapp = (IApplication) getApplication();
		setContentView(com.brilarix.app.tps.R.layout.activity_login);
		Bundle bundle = getIntent().getExtras();
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		String userphone = null;
		String userpassword = null;
		if (bundle != null) {
			// Extras are read first but applied after the stored number, so a non-empty "phone" or
			// "loginPwd" passed in overrides what checkOldLoginUser returns.
			userphone = bundle.getString("phone").trim();
			userpassword = bundle.getString("loginPwd").trim();
		}

		mTel = (EditText) findViewById(R.id.login_tel);
		mPwd = (EditText) findViewById(R.id.login_pwd);

		// Swallows hardware Enter key events on the password field; other editor actions return
		// false and keep default handling.
		mPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		mSubmit = (Button) findViewById(R.id.login_submit);

		btn_quickReg = (TextView) findViewById(R.id.btn_quickReg);
		btn_lossPwd = (TextView) findViewById(R.id.btn_lossPwd);

		baiduLocationRecord();

		// 版本更新
		mUpdateUtil = new UpdateUtil(this);
		mUpdateUtil.checkVersion("login");
		// 设置成功接收后的回调handler
		handler = new MyHandler();
		// Pre-fills the number last saved by changeOldLoginUser, or "" if none is stored.
		mTel.setText(checkOldLoginUser());
		
	
		if (userphone != null && !userphone.equals("")) {
			mTel.setText(userphone);
		}
		if (userpassword != null && !userpassword.equals("")) {
			mPwd.setText(userpassword);
		}

		// Not clickable and selected always go together here and in the watcher, marking the
		// disabled state.
		if (mTel.getText().toString().trim().length() == 0) {
			mSubmit.setClickable(false);
			mSubmit.setSelected(true);
		}

		mTel.setSelection(mTel.getText().length());
		mTel.setFocusable(true);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Acts only at lengths 0 and 11, so other lengths keep the previous button state;
				// at 11, "12345678901" enables login and "22345678901" disables it with a toast.
				if (mTel.getText().toString().trim().length() == 0 ) {
					mSubmit.setClickable(false);
					mSubmit.setSelected(true);
				} else if (mTel.getText().toString().trim().length() == 11) {
					// 登录输入框手机号有校验 当输入完成11位，进行校验 不合格是登录按钮不可点击
					if (isMobile(mTel.getText().toString().trim()) ) {
						mSubmit.setClickable(true);
						mSubmit.setSelected(false);
					} else {
						mSubmit.setClickable(false);
						mSubmit.setSelected(true);
						Toast.makeText(LoginActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
					}          			                                      
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Runs before each edit, so it disables the button based on the text as it was
				// before the change.
				if (mTel.getText() == null
						|| mTel.getText().toString().equals("")
						|| mTel.getText().toString().trim().length() == 0) {

					mSubmit.setClickable(false);
					mSubmit.setSelected(true);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	@Override
	public void loadXml() {

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.login_submit:
			String loginState = loginSubmit();
			if (loginState.equals("ok")) {
				loginWaitDia = new ProgressDialog(LoginActivity.this);
				loginWaitDia.setMessage("登录中，请等待……");
				loginWaitDia.setCanceledOnTouchOutside(false);
				loginWaitDia.show();
				// 等待推送通道的标识就绪，最多 3 秒，超时走下面的登录超时提示
				for (int waited = 0; waited < 30; waited++) {
					// Stops as soon as either push id held by the application is non-empty;
					// otherwise it sleeps 100 ms per round, 30 rounds at most.
					if (iapp.getPushChannelId().length() == 0 && iapp.getPushUserlId().length() == 0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				// The id sent to the server comes from the preferences, not from the application
				// values polled above.
				String deviceNumber = settings.getString("pushUserlId", null);
				Log.e("log-------------login", String.valueOf(deviceNumber));
				if (deviceNumber != null) {
					// 访问网络 校验登陆信息
					checkLogin(mTel.getText().toString(), mPwd.getText()
							.toString(), deviceNumber);
				} else {
					Toast.makeText(LoginActivity.this, "登录超时,请稍后重试...",
							Toast.LENGTH_LONG).show();
					if (loginWaitDia != null) {
						loginWaitDia.dismiss();
					}

                    // Starts JPush and reads its registration id, which the lines below store
                    // under "pushUserlId" so a later submit can read it at the line above.
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(LoginActivity.this);// 初始化 JPush
                    deviceNumber = JPushInterface.getRegistrationID(LoginActivity.this);
				}
				// Runs on both branches; on the success path it writes back the same id it just
				// read.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("pushUserlId", deviceNumber);
				editor.commit();
			}
			break;
		// Registration and password recovery both open RegistActivity, told apart by the "tag"
		// extra, and this screen is closed.
		case R.id.btn_quickReg:
			Intent iReg = new Intent(LoginActivity.this, RegistActivity.class);
			iReg.putExtra("tag", "quickReg");
			startActivity(iReg);
			finish();
			break;
		case R.id.btn_lossPwd:
			Intent iLoss = new Intent(LoginActivity.this, RegistActivity.class);
			iLoss.putExtra("tag", "lossPwd");
			startActivity(iLoss);
			finish();
			break;
		}
	}

	public String loginSubmit() {

		// Returns "ok" or "no"; checks run in order (empty number, bad format, empty password),
		// and only the first failing check shows a toast.
		String loginState =  "ok";
		String tel = mTel.getText().toString();
		if (tel.equals("")) {
			Toast.makeText(LoginActivity.this, "请输入手机号码！",
					Toast.LENGTH_SHORT).show();
			loginState =  "no";
		} else if (!isMobile(tel)) {
			Toast.makeText(LoginActivity.this, "手机号码不正确！",
					Toast.LENGTH_SHORT).show();
			loginState =  "no";
		
		}else if (!isMobile(tel)) {
			
			loginState =  "no";
		}else if (mPwd.getText().toString().length() < 1) {
			Toast.makeText(LoginActivity.this, "请输入密码！",
					Toast.LENGTH_SHORT).show();
			loginState =  "no";
		}
	
		return loginState;
	
	}

	/**
	 * 验证手机格式：第一位为1，共11位数字
	 */
	public boolean isMobile(String tel) {
		// Exactly eleven digits starting with 1: "12345678901" matches, while "1234567890" (ten
		// digits) and "22345678901" do not.
		String telRegex = "^(1)\\d{10}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	@Override
	public void setListener() {
		// Called by BaseActivity, presumably after init(), since the buttons it uses are found
		// there.
		mSubmit.setOnClickListener(this);
		btn_quickReg.setOnClickListener(this);
		btn_lossPwd.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	void checkLogin(String phoneNumber, String loginPwd, String deviceNumber) {
		// Builds device facts (brand, model, OS release, screen size such as "1080x1920") and
		// posts them with the credentials; the result arrives asynchronously through handler.
		mUpdateUtil = new UpdateUtil(this);
		String phoneName = Build.BRAND;// 手机品牌
		String mtype = Build.MODEL;// 手机型号
		String systemversion = Build.VERSION.RELEASE;// 系统版本
		// 获取屏幕高宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;// 手机分辨率
		int height = dm.heightPixels;
		String screenResolution = width + "x" + height;

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject aMap = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			aMap.put("phoneNumber", phoneNumber);
			// The password typed by the user is sent under the key "verifyCode".
			aMap.put("verifyCode", loginPwd);
			aMap.put("deviceNumber", deviceNumber);
			aMap.put("programversionnumber", mUpdateUtil.getVersionNumber());
			aMap.put("equipmentid", "");
			aMap.put("devicetype", "android");
			// Location values stay null until MyBDLocationListener receives a network fix.
			aMap.put("landingplace", addrstr);
			aMap.put("screenResolution", screenResolution);
			aMap.put("brand", phoneName);
			aMap.put("mobilephonemodel", mtype);
			aMap.put("province", province);
			aMap.put("city", city);
			aMap.put("area", district);
			aMap.put("operatingsystemversion", systemversion);
			aMap.put("operatingEquipment", "手机");
			aMap.put("operationtype", "登录");

			// The server expects the fields wrapped in "requestEntity" beside a "type" naming the
			// operation.
			obj.put("requestEntity", aMap);
			obj.put("type", "TPS_LOGIN_MOBILE");
			params.setBodyEntity(new StringEntity(obj.toJSONString()));
			params.setContentType("application/json;charset=UTF-8");
			// 30000 ms, i.e. 30 seconds for connecting and reading.
			http.configTimeout(30000);
			http.send(
					HttpRequest.HttpMethod.POST,
					"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@SuppressWarnings("static-access")
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The field is set before the message is sent, so MyHandler reads the
							// body of this response.
							msgs = responseInfo.result;
							handler.sendEmptyMessage(2);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							msgs = msg;
							handler.sendEmptyMessage(3);
						}

					});
		} catch (Exception e) {
			// An error while building the request, such as the StringEntity encoding failing, is
			// reported like a network failure.
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听键盘
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back does not close the screen at once; exit() asks for a second press within 2
			// seconds.
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String todeviceid() {

		// Derives a stable UUID-formatted identifier from telephony and Android ids.
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// String concatenation turns a null result into the text "null", so the hashCode calls
		// below never see null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// Android id hash forms the high 64 bits; the device id hash, shifted left 32, ORed with
		// the SIM serial hash forms the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void createAllDatabase() {

		// 创建基本操作数据库
		DataBase db = new DataBase(this);
		// Creates the deal, location, person cache and message cache tables, then loads or seeds
		// the message switch settings.
		SQLiteDatabase sqlite = db.getWritableDatabase();
		sqlite.execSQL(db.createDealTable());
		sqlite.execSQL(db.createLocationTable());

		// 创建消息等文件缓存数据库
		pDao = new PersonManagerDao(this);
		mDao = new MessageManagerDao(this);
		pDao.createPersonInfoCacheTable();
		mDao.createMessageCacheTable();

		// 消息开关设置表
		sqlite.execSQL(db.createSetStateTable());
		// Only the first row of "setstate" is read; its switch columns decide the voice state
		// stored in the application.
		Cursor cousor = sqlite.query("setstate", null, null, null, null, null,
				null);
		// 判断表中是否有数据
		if (cousor.moveToFirst()) {
			int messageState = cousor.getInt(cousor
					.getColumnIndex("messageOnOff"));
			if (messageState == 0) {
				iapp.setVoiceState(true);
			} else {
				iapp.setVoiceState(false);
			}
			int voiceState = cousor.getInt(cousor.getColumnIndex("voiceOnOff"));
			if (voiceState == 0) {
				iapp.setVoiceState(true);
			} else {
				iapp.setVoiceState(false);
			}
		} else { // 若表中没有数据则插入消息开关的第一条数据，并设置推送静音时段
			// When the table is empty, a first row built from insertSetState(true, true) is added,
			// the voice state is set to false and the JPush silence period is set to 0:00–0:00.
			sqlite.execSQL(db.insertSetState(true, true));
			iapp.setVoiceState(false);

			JPushInterface.setSilenceTime(LoginActivity.this, 0, 0, 0, 0);
		}
		cousor.close();
		sqlite.close();
		db.close();
	}

	// 获取上次登录本地存储的用户名
	String checkOldLoginUser() {
		// Returns phonenum from the first row of userLoginPhoneNum, or "" when the table is empty.
		String phoneNum = "";
		DataBase db = new DataBase(this);
		SQLiteDatabase sqlite = db.getWritableDatabase();
		// 创建 userLoginPhoneNum 表
		sqlite.execSQL(db.createUserLoginPhoneNumTable());
		Cursor cousor = sqlite.query("userLoginPhoneNum", null, null, null,
				null, null, null);
		// 判断表中是否有数据
		if (cousor.moveToFirst()) {
			int messageState = cousor.getColumnIndex("phonenum");
			phoneNum = cousor.getString(messageState);
		}

		sqlite.close();
		db.close();
		return phoneNum;
	}

	// 更换本地登录过的用户名
	void changeOldLoginUser(String newPhoneNum) {
		// Deletes before inserting because checkOldLoginUser reads only the first row of this
		// table.
		DataBase db = new DataBase(this);
		SQLiteDatabase sqlite = db.getWritableDatabase();
		sqlite.execSQL(db.deleteUserLoginPhoneNum());
		sqlite.execSQL(db.insertUserLoginPhoneNum(newPhoneNum));
		sqlite.close();
		db.close();
	}

	void baiduLocationRecord() {
		// Configures a high-accuracy client with bd09ll coordinates and address lookup and
		// registers the listener that fills the location fields.
		BDLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a location fix every 500 ms.
		option.setScanSpan(500);
		option.setIsNeedAddress(true);
		BDLocClient.setLocOption(option);

		myBDLocationListener = new MyBDLocationListener();
		BDLocClient.registerLocationListener(myBDLocationListener); // 注册监听函数
	}

	/**
	 * Updates the shared location fields that checkLogin sends with the login request.
	 */
	class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Only network fixes are kept; other types leave the previous values unchanged.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

				province = location.getProvince();
				city = location.getCity();
				citycode = location.getCityCode();
				district = location.getDistrict();
				addrstr = location.getAddrStr();
				lon = location.getLongitude();
				lat = location.getLatitude();

			}
		}
	}

	/**
	 * Written by MyBDLocationListener and read by checkLogin.
	 */
	String province = null;
	String city = null;
	String district = null;
	String addrstr = null;
	String provincecode = null;
	String citycode = null;
	String districtcode = null;
	double lon = 0;// 经度
	double lat = 0;// 纬度
	
	@Override
	public void callback() {

	}

	private void exit() {
		// Example: a press at 10000 ms shows the hint and stores the time; a press at 11500 ms is
		// 1500 ms later, not above 2000, so the screen finishes.
		if ((System.currentTimeMillis() - clickTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
					Toast.LENGTH_SHORT).show();
			clickTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	// 把登录信息保存到配置文件
	private void savePreferences(String phoneNumberUser, String passwrod,
			String personType, String usetype, String tokenid) {
		// Reads the carNumber field, so it must run after MyHandler sets it from the response.
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("loginState", "true");
		editor.putString("phoneNumber_user", phoneNumberUser);
		editor.putString("carNumber", carNumber);
		editor.putString("loginpasswrod", ""); // 不保存明文密码
		editor.putString("persontype", personType);
		editor.putString("usetype", usetype);
		editor.putString("tokenid", tokenid);
		editor.commit();
	}

	/**
	 * Set from the login response just before savePreferences stores it.
	 */
	private String carNumber;
	/**
	 * 此Handler是加载网络数据完成后的回调Handler
	 */
	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Runs on the main thread and handles message 2 (response received) and message 3
			// (request failed).
			switch (msg.what) {

			case 2:

				try {
					if (loginWaitDia != null) {
						loginWaitDia.dismiss();
					}
					if (msgs != null) {
						// Expects {"responseEntity":[{...}]} and reads only the first element:
						// successful, carNumber, persontype, useType, tokenid, or message on
						// failure.
						org.json.JSONObject json = new org.json.JSONObject(msgs);
						org.json.JSONObject result = json.getJSONArray("responseEntity")
								.getJSONObject(0);
						boolean successful = result.getBoolean("successful");
						if (successful) {
							Toast.makeText(LoginActivity.this, "登录成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LoginActivity.this,
									TabActivity.class);
							startActivity(intent);
							iapp.setUserPhoneNumber(mTel.getText().toString());
							// A missing key throws JSONException and skips the remaining steps,
							// although TabActivity has already been started.
							carNumber = result.getString("carNumber");
							// 创建本地数据库并设定初始值
							createAllDatabase();
							// 修改本地缓存的登录phoneNum
							changeOldLoginUser(iapp.getUserPhoneNumber());
							String persontype = result.getString("persontype")
									.toString().trim();
							String usetype = result.getString("useType")
									.toString().trim();
							String tokenid = result.getString("tokenid")
									.toString().trim();
							// 页面跳转之前对密码 identity 用户名进行本地保存
							savePreferences(mTel.getText().toString(), mPwd
									.getText().toString(), persontype, usetype,
									tokenid);
							// Closes the login screen so that back from TabActivity does not
							// return here.
							finish();
						} else {

							// On a rejected login the server's message is shown and the screen
							// stays open for another try.
							Toast.makeText(LoginActivity.this,
									result.getString("message").toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A success callback with a null body is shown as an unstable network.
						Toast.makeText(LoginActivity.this, "当前网络不稳定，请稍后重试...",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A parse failure is only logged; the wait dialog was already dismissed above.
					e.printStackTrace();
				}
				break;
			case 3:
				if (loginWaitDia != null) {
					try {
						// Blocks for 2 seconds before dismissing the dialog and showing the error
						// toast.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginWaitDia.dismiss();
				}
				Toast.makeText(LoginActivity.this, "连接服务器异常!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
