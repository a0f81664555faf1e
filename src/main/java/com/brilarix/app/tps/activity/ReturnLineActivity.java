/*
 * Lets the user pick a departure city, a destination city and an expected return time, posts them
 * as JSON to a message server, and keeps the last accepted trip in the return_trip preferences.
 * loadXml opens those preferences, init wires the views and restores any saved trip, and setData
 * looks up the logged-in user's phone number for the request. Clicks route through onClick to the
 * wheel pickers or to submission. checkEmpty gates comitToServer, whose HTTP callback hands the
 * response to mHandler. mHandler parses it and calls showAlertDialog to save the trip, send the
 * user to login, or show the server's reason.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.bean.UserBeanEntity;
import com.brilarix.app.tps.dao.PersonInfo;
import com.brilarix.app.tps.view.wheelView.CityModel;
import com.brilarix.app.tps.view.wheelView.PickWheelAreaDialog;
import com.brilarix.app.tps.view.wheelView.PickWheelDateDialog;
import com.brilarix.common.utils.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*预计回程页面*/
public class ReturnLineActivity extends BaseActivity {
	private Button return_line_return;// 退出页面
	private Button return_line_submit;// 提交预计回程时间
	private Button return_line_startCity_button;// 出发城市按钮
	private Button return_line_endCity_button;// 到达城市按钮
	private TextView return_time_text; // 预计回程文本框
	private PickWheelAreaDialog areaPickWheelDialog;// 区域选择对话框
	private PickWheelDateDialog datePickWheelDialog; // 日期对话框

	/**
	 * The start and end codes are what the server receives, while the names are only shown and
	 * saved for redisplay; all four are filled by the area picker or restored from return_trip in
	 * init.
	 */
	private String startCityCode = "";// 存储选择的出发城市编码
	private String startCityName = "";// 存储选择的出发城市名字
	private String endCityCode = "";// 存储选择的目的城市编码
	private String endCityName = "";// 存储选择的目的城市名字
	private String leavetime = "";// 存储预计回程时间
	private IApplication application;
	UserBeanEntity userBean;
	private String usernumber = "";// 存储登陆用户手机号

	private SharedPreferences return_trip;// 存储预计的XML文件
	private SharedPreferences.Editor editor;// 数据修改器

	/**
	 * Set by showAreaPicker to the button that opened the shared area dialog, so its single
	 * listener knows which city to fill; reset to null after each choice.
	 */
	private Button markbutton;// 用来区分出发和目的地按钮

	@Override
	public void loadXml() {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.return_line);
		// Opened here because init reads the saved trip from these preferences, so this must run
		// before init; mode 0 is private mode.
		return_trip = getSharedPreferences("return_trip", 0);
		editor = return_trip.edit();
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void init() {
		application = (IApplication) getApplication();
		return_line_return = (Button) findViewById(R.id.return_line_return);
		return_line_submit = (Button) findViewById(R.id.return_line_submit);
		return_line_startCity_button = (Button) findViewById(R.id.return_line_departure_button);
		return_line_endCity_button = (Button) findViewById(R.id.return_line_destinatio_button);
		return_time_text = (TextView) findViewById(R.id.return_time_text);

		// 设置监听
		return_line_return.setOnClickListener(this);
		return_line_submit.setOnClickListener(this);
		return_line_startCity_button.setOnClickListener(this);
		return_line_endCity_button.setOnClickListener(this);
		return_time_text.setOnClickListener(this);
		// 获取预计回程文件中是否存储有回程路线
		leavetime = return_trip.getString("leavetime", null);
		String departureplace = return_trip.getString("departureplace", null);
		startCityCode = return_trip.getString("startCityCode", null);
		String destination = return_trip.getString("destination", null);
		endCityCode = return_trip.getString("endCityCode", null);// 获取回程路线的出发地目的地,编码
		startCityName = departureplace;
		endCityName = destination;
		return_line_startCity_button.setText(departureplace);
		return_line_endCity_button.setText(destination);
		return_time_text.setText(leavetime);

		// 如果回程时间不为空
		if (leavetime != null && !leavetime.equals("")) {
			try {
				long currentTime = System.currentTimeMillis(); // 获取时间
				Date datenow = new Date(currentTime);
				SimpleDateFormat sim = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				Date leavetimedate = sim.parse(leavetime);
				if (datenow.before(leavetimedate)) {
					return_line_submit.setText("修    改");
				} else {
					return_line_submit.setText("提    交");
					this.editor.clear();
					this.editor.commit();
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {
		// The empty entity is replaced by the lookup result, and usernumber falls back to an empty
		// string when the record has no phone number; this relies on application, which init sets.
		userBean = new UserBeanEntity();
		PersonInfo pi = new PersonInfo(this);
		userBean = pi
				.queryPersonInfoById(application.getUserPhoneNumber()); // 获取当前登录用户的信息
		usernumber = StringUtil.isNullOrEmpty(userBean.getPhoneNumber()) ? "" : userBean.getPhoneNumber();
	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_line_return:// 退出页面
			finish();
			break;
		case R.id.return_line_departure_button:// 出发城市选择
			showAreaPicker(return_line_startCity_button);
			break;
		case R.id.return_line_destinatio_button:// 到达城市选择
			showAreaPicker(return_line_endCity_button);
			break;
		case R.id.return_time_text:// 预计回程文本框
			showDatePicker(return_time_text);
			break;
		case R.id.return_line_submit: // 提交回程路线
			// The time is read from the text view because the date picker writes its choice there,
			// not into a field.
			leavetime = return_time_text.getText().toString().trim();
			// 如果数据不为空
			if (checkEmpty(startCityCode, endCityCode, leavetime)) {
				// 将数据提交到服务器
				comitToServer();// 调用发送到数据中心的方法。
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断出发城市、到达城市和预计回程时间不能为空
	 * 
	 * @param startCityCode
	 *            出发城市编码
	 * @param endCityCode
	 *            到达城市编码
	 * @param leavetime
	 *            预计回程时间
	 * @return
	 */
	private boolean checkEmpty(String startCityCode, String endCityCode,
			String leavetime) {
		// Checks stop at the first missing value, so only one toast appears: with both the start
		// city and the time empty, only the start-city message shows and false is returned.
		boolean flag = true;
		if (null == startCityCode || startCityCode.equals("")) {
			Toast.makeText(this, "出发城市不能为空", 1).show();
			flag = false;
		} else if (null == endCityCode || endCityCode.equals("")) {
			Toast.makeText(this, "到达城市不能为空", 1).show();
			flag = false;
		} else if (null == leavetime || leavetime.equals("")) {
			Toast.makeText(this, "预计回程时间不能为空", 1).show();
			flag = false;
		}
		return flag;
	}

	/** 展示地区选择面板 **/
	private void showAreaPicker(Button button) {
		markbutton = button;
		// The dialog is built once, and only when the province list has entries; with an empty
		// list nothing is shown and the click does nothing.
		if (areaPickWheelDialog == null && IApplication.provinces.size() > 0) {
			areaPickWheelDialog = new PickWheelAreaDialog(this,
					IApplication.provinces, 2);
		}
		if (areaPickWheelDialog != null) {
			// The listener is set again on each open and reads markbutton to decide whether the
			// chosen city fills the start fields or the end fields.
			areaPickWheelDialog
					.setOnChangedListener(new PickWheelAreaDialog.OnChangedListenerinterface() {

						@Override
						public void onChanged(int pi, int ci, int ai) {
							// pi and ci index a province and its city list, so the name and code
							// come from the same shared province data the dialog was built with.
							String cityName = ((CityModel) IApplication.provinces.get(pi)
									.getCityList().get(ci)).getCityName();
							String cityCode = ((CityModel) IApplication.provinces.get(pi)
									.getCityList().get(ci)).getCityCode();
							if (markbutton
									.equals(return_line_startCity_button)) {
								startCityCode = cityCode;
								startCityName = cityName;
								return_line_startCity_button
										.setText(startCityName);
							} else {
								return_line_endCity_button.setText(cityName);
								endCityCode = cityCode;
								endCityName = cityName;
								return_line_endCity_button
										.setText(endCityName);
							}
							markbutton = null;
							areaPickWheelDialog.dismiss();
						}
					});
			areaPickWheelDialog.showAtLocation(button, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** 展示日期选择面板 **/
	private void showDatePicker(TextView view) {
		// Created once and bound to the view passed on the first call; later calls reuse it.
		if (datePickWheelDialog == null) {
			datePickWheelDialog = new PickWheelDateDialog(this, view);
		}
		datePickWheelDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 提交预计回程信息到服务器
	 */
	private void comitToServer() {
		try {

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// The body has the form type plus requestEntity, where requestEntity carries the token
			// from the settings preferences, the two city codes, the return time and usernumber; a
			// missing token is sent as null.
			com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();// 建立数据实体对象
			com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();// 封装服务器所需要的数据实体
			SharedPreferences sp = getSharedPreferences("settings", 0);// 获取token值
			String tokenid = sp.getString("tokenid", null);
			aMap.put("tokenid", tokenid);// 将token封装到数据实体中
			aMap.put("departureplace", startCityCode);// 出发地编码
			aMap.put("destination", endCityCode);// 目的地编码
			aMap.put("leavetime", leavetime);// 预计回程时间
			aMap.put("usernumber", usernumber);// 登陆用户手机号
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_INPUTRETURN_TPS");// 请求类型
			params.setBodyEntity(new StringEntity(obj.toJSONString(), "UTF-8"));
			params.setContentType("application/json;charset=UTF-8");// 数据封装结束
			// 60 * 500 gives 30000, the timeout handed to the client.
			http.configTimeout(60 * 500);
			http.send(HttpRequest.HttpMethod.POST,
					"http://msg-server.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A null or empty body is treated like a failure (message 1);
							// otherwise the body travels to mHandler in a Bundle under result with
							// what set to 0.
							String result = responseInfo.result;
							if (result == null || result.equals("")) {
								mHandler.sendEmptyMessage(1);
							} else {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("result", result);
								msg.setData(bundle);
								msg.what = 0;
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(1);

						}

					});

		} catch (Exception e) {
			// An exception while building the request, such as from the entity encoding, reports
			// through the same message 1 as a failed request.
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			// For what 0, resultFlag is required, so a missing flag or malformed JSON only prints
			// a stack trace and gives the user no feedback; failureReason defaults to an empty
			// string through optString, so showAlertDialog never receives null.
			switch (msg.what) {
			case 0:// 服务器返回正常
				JSONObject json;
				try {
					String result = msg.getData().getString("result");
					json = new JSONObject(result.toString());
					boolean flag = json.getBoolean("resultFlag");// 获取结果标志位
					String Reason = json.optString("failureReason");// 获取回程失败返回的原因
					showAlertDialog(flag, Reason);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Every failure path sends 1: an empty body, a request failure or a build exception.
			case 1:// 请求超时
				Toast.makeText(ReturnLineActivity.this, "服务器连接超时", 0).show();
				break;

			}

		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the back key press and still passes the event on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK //监控返回键
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * 
	 * @param flag 提交状态的标志
	 * @param msg 返回的结果信息
	 */
	public void showAlertDialog(Boolean flag, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// Only a successful submission writes the trip back to return_trip. It stores names for
		// display and codes for resubmission, and init later reads them to restore the screen and
		// label the button.
		if (flag) {// 提交成功
			editor.putString("leavetime", leavetime);// 缓存修改
			editor.putString("departureplace", startCityName);
			editor.putString("destination", endCityName);
			editor.putString("startCityCode", startCityCode);
			editor.putString("endCityCode", endCityCode);
			editor.commit();
			builder.setMessage(msg);
			builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ReturnLineActivity.this.finish();
				}
			});
		} else if (msg.equals("MOBILE_TOKENIDISNULL")) {

			// The token-missing reason sends the user to LoginActivity and closes this screen
			// instead of showing the reason.
			removePrenfrence();
			// 跳转到登录页面
			Intent close = new Intent();
			close.setAction("cn.example.action.broadcast");
			close.putExtra("action", "已注销");
			Intent loginIntent = new Intent(ReturnLineActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);// 启动登录Activity
			finish();

		} else {
			// Any other failure shows the server's reason and leaves the screen open, so the user
			// can correct the values and resubmit.
			builder.setMessage(msg);
			builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}
}
