/*
 * Runs a two-step phone flow that serves both new-account registration and, when the launching
 * intent's "tag" extra is "lossPwd", password reset. In step one the user requests an SMS code and
 * then has the server verify it. Success hides the first panel and shows the password panel. In
 * step two the password is sent together with the same code. Success clears the local person-info
 * table and opens LoginActivity with the phone and password. Every network callback reports back
 * through mHandler, whose message codes 0–3 route to the verify, SMS-code, submit and error
 * handlers. Those handlers share the resultcode, register and loginWaitDia fields.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.constant.ConstantsParams;
import com.brilarix.app.tps.datebase.PersonManagerDao;
import com.brilarix.app.tps.util.CountDownTimerUtils;
import com.brilarix.app.tps.util.DataBase;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

public class RegistActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set once in onCreate. The value "lossPwd" selects reset mode: the reset title, codeType "2",
	 * saveOredit "edit" and a hidden recommender row. Any other value means registration.
	 */
	String tag = "";
	TextView txt_title;
	EditText edt_reg_phone;
	EditText edt_reg_authCode;
	EditText edt_reg_loginPwd;
	EditText edt_reg_confirPwd;
	LinearLayout ll_reg_layout1;
	LinearLayout ll_reg_layout2;
	RelativeLayout rl_reg_next;
	RelativeLayout rl_reg_completed;
	Button btn_getCode;
	Button btn_reg_next;
	EditText referees_phone;// 推荐人手机号码
	private LinearLayout linear_recommended;// 推荐人
	private CheckBox check_passwordshow;// 密码显示按钮
	Button btn_reg_completed;
	private PersonManagerDao dao;
	private IApplication iapp;
	/**
	 * Recreated for each verify or submit request. It is dismissed by monitorMessages,
	 * submitResults or handler case 3, and the reference is never cleared afterwards.
	 */
	private ProgressDialog loginWaitDia;
	/**
	 * Raw body of the SMS-code response. The HTTP callback stores it before posting message 1, and
	 * authenticationCode parses it from there.
	 */
	private String resultcode;
	/**
	 * Starts true. authenticationCode sets it to false when the server's failure reason contains
	 * "已注册", and back to true for any other non-empty reason. While false, the Next button only
	 * shows a toast and sends no verify request.
	 */
	private boolean register = true;
	TextView txt_reg_reback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		// The launching intent must carry extras with a "tag" string. initBar and the request
		// builders call tag.equals, so a missing value throws there.
		tag = getIntent().getExtras().getString("tag");
		iapp = (IApplication) getApplication();
		initBar();
	}

	public void initBar() {
		ll_reg_layout1 = (LinearLayout) findViewById(R.id.ll_reg_layout1);
		ll_reg_layout2 = (LinearLayout) findViewById(R.id.ll_reg_layout2);
		rl_reg_next = (RelativeLayout) findViewById(R.id.rl_reg_next);
		rl_reg_completed = (RelativeLayout) findViewById(R.id.rl_reg_completed);
		linear_recommended = (LinearLayout) findViewById(R.id.linear_recommended);
		txt_reg_reback = (TextView) findViewById(R.id.txt_reg_reback);
		txt_title = (TextView) findViewById(R.id.txt_title);
		if (tag.equals("lossPwd")) {
			txt_title.setText(R.string.change_the_password);
		} else {
			txt_title.setText(R.string.quick_registration);
		}
		edt_reg_phone = (EditText) findViewById(R.id.edt_reg_phone);
		edt_reg_authCode = (EditText) findViewById(R.id.edt_reg_authCode);
		edt_reg_loginPwd = (EditText) findViewById(R.id.edt_reg_loginPwd);
		edt_reg_confirPwd = (EditText) findViewById(R.id.edt_reg_confirPwd);
		referees_phone = (EditText) findViewById(R.id.referees_phone);
		check_passwordshow = (CheckBox) findViewById(R.id.check_passwordshow);
		// Masks or unmasks both password fields together. Checked shows plain text; unchecked
		// restores dot masking.
		check_passwordshow
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (!arg1) {
							edt_reg_loginPwd
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							edt_reg_confirPwd
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						} else {
							edt_reg_loginPwd
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							edt_reg_confirPwd
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}
					}
				});
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_reg_next = (Button) findViewById(R.id.btn_reg_next);
		btn_reg_completed = (Button) findViewById(R.id.btn_reg_completed);

		// The screen always opens on step one: phone and code panel plus the Next row, with the
		// password panel and Complete row hidden.
		ll_reg_layout1.setVisibility(View.VISIBLE);
		ll_reg_layout2.setVisibility(View.GONE);
		rl_reg_next.setVisibility(View.VISIBLE);
		rl_reg_completed.setVisibility(View.GONE);

		txt_reg_reback.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		btn_reg_next.setOnClickListener(this);
		btn_reg_completed.setOnClickListener(this);

		// Throughout this class a disabled button is shown by setClickable(false) with
		// setSelected(true), and enabled by the reverse. The two calls are always changed as a
		// pair.
		btn_reg_next.setClickable(false);
		btn_reg_next.setSelected(true);

		btn_reg_completed.setClickable(false);
		btn_reg_completed.setSelected(true);
		// Only edits to the code field re-run this check; changing the phone afterwards does not.
		edt_reg_authCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String code = edt_reg_authCode.getText().toString().trim();
				String phonehint = edt_reg_phone.getText().toString().trim();
				// Example: code "1234" with phone "13800000000" enables Next. Code "123" disables
				// it. Code "1234" with phone "1380000" disables it and shows a length toast. An
				// 11-digit phone not starting with 1 shows a format toast.
				if (code.length() < 4) {
					btn_reg_next.setClickable(false);
					btn_reg_next.setSelected(true);
				} else {
					if (phonehint.length() >= 11) {
						if (!isMobile(phonehint)) {
							btn_reg_next.setClickable(false);
							btn_reg_next.setSelected(true);
							Toast.makeText(RegistActivity.this, "手机号码格式不正确!",
									Toast.LENGTH_LONG).show();
						} else {
							btn_reg_next.setClickable(true);
							btn_reg_next.setSelected(false);
						}
					} else {
						btn_reg_next.setClickable(false);
						btn_reg_next.setSelected(true);
						Toast.makeText(RegistActivity.this, "手机号码长度不对!",
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeTextChanged sees the text as it was before the edit. This only forces the
				// disabled state when the field was empty; onTextChanged then decides the new
				// state.
				String code = edt_reg_authCode.getText().toString().trim();
				if (code.equals("") || code.length() == 0) {
					btn_reg_next.setClickable(false);
					btn_reg_next.setSelected(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Only edits to the confirm field re-evaluate the Complete button. Editing the first
		// password field afterwards leaves the button as it was.
		edt_reg_confirPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String loginPwdhint = edt_reg_loginPwd.getText().toString()
						.trim();
				String confirPwdhint = edt_reg_confirPwd.getText().toString()
						.trim();
				// Length-only gate (6–15 after trim). Equality is decided later in
				// afterTextChanged, which runs after this method for the same edit.
				if (confirPwdhint.length() >= 6 && confirPwdhint.length() <= 15) {
					if (loginPwdhint.length() >= 6
							&& loginPwdhint.length() <= 15) {
						btn_reg_completed.setClickable(true);
						btn_reg_completed.setSelected(false);
					} else {
						btn_reg_completed.setClickable(false);
						btn_reg_completed.setSelected(true);
					}
				} else {
					btn_reg_completed.setClickable(false);
					btn_reg_completed.setSelected(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String confirPwdhint = edt_reg_confirPwd.getText().toString()
						.trim();
				if (confirPwdhint.equals("") || confirPwdhint.length() < 6
						|| confirPwdhint.length() > 15) {
					btn_reg_completed.setClickable(false);
					btn_reg_completed.setSelected(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String confirPwdhint = edt_reg_confirPwd.getText().toString()
						.trim();
				String loginPwdhint = edt_reg_loginPwd.getText().toString()
						.trim();
				if (confirPwdhint.length() >= 6 && confirPwdhint.length() <= 15) {
					if (loginPwdhint.length() >= 6
							&& loginPwdhint.length() <= 15) {
						// Final word on each edit. Example: "abc123" against "abc124" passes the
						// length gate in onTextChanged but is disabled here because the strings
						// differ.
						if (!loginPwdhint.equals(confirPwdhint)) {
							btn_reg_completed.setClickable(false);
							btn_reg_completed.setSelected(true);
						} else {
							btn_reg_completed.setClickable(true);
							btn_reg_completed.setSelected(false);
						}
					} else {
						btn_reg_completed.setClickable(false);
						btn_reg_completed.setSelected(true);
						Toast.makeText(RegistActivity.this, "新密码长度不对!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_reg_reback:
			String phonehint = edt_reg_phone.getText().toString().trim();
			String loginPwdhint = edt_reg_loginPwd.getText().toString().trim();
			String confirPwdhint = edt_reg_confirPwd.getText().toString()
					.trim();
			// Step two is showing when the first panel is GONE. There, empty password fields go
			// straight back to step one; otherwise a confirm dialog with code 1 asks first. On
			// step one, an empty phone leads straight to LoginActivity; otherwise a dialog with
			// code 2 asks first. onKeyDown repeats the same logic for the back key.
			if (ll_reg_layout1.getVisibility() == View.GONE) {
				if ((loginPwdhint == null || loginPwdhint.equals(""))
						&& (confirPwdhint == null || confirPwdhint.equals(""))) {
					ll_reg_layout1.setVisibility(View.VISIBLE);
					ll_reg_layout2.setVisibility(View.GONE);
					rl_reg_next.setVisibility(View.VISIBLE);
					rl_reg_completed.setVisibility(View.GONE);
				} else {
					promptDialog("您输入的信息不为空,是否要返回短信验证!", 1);
				}
			} else {
				if (phonehint == null || phonehint.equals("")) {
					Intent intentsetting = new Intent(
							RegistActivity.this,
							LoginActivity.class);
					startActivity(intentsetting);
					finish();
				} else {
					promptDialog("您输入的信息不为空,是否要返回登录界面!", 2);
				}
			}
			break;
		case R.id.btn_reg_next:
			keyboardHidden(v);
			// The recommender row's visibility is set before verification even starts, so it is
			// already correct when step two appears.
			if (tag.equals("lossPwd")) {
				linear_recommended.setVisibility(View.GONE);
			} else {
				linear_recommended.setVisibility(View.VISIBLE);
			}
			String code = edt_reg_authCode.getText().toString().trim();
			String codephone = edt_reg_phone.getText().toString().trim();
			if (register) {
				if (checkAuthCode(code, codephone)) {
					loginWaitDia = new ProgressDialog(this);
					loginWaitDia.setMessage("验证中,请等待……");
					loginWaitDia.setCanceledOnTouchOutside(false);
					loginWaitDia.show();
					// 等待推送通道的标识就绪，最多 3 秒
					for (int waited = 0; waited < 30 && iapp.getPushChannelId().length() == 0
							&& iapp.getPushUserlId().length() == 0; waited++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					checkLogin(codephone, code);
				}
			} else {
				Toast.makeText(RegistActivity.this, "该手机号已注册!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_reg_completed:
			keyboardHidden(v);
			String userphone = edt_reg_phone.getText().toString().trim();
			String loginPwd = edt_reg_loginPwd.getText().toString().trim();
			String confirPwd = edt_reg_confirPwd.getText().toString().trim();
			// Validation runs again here with toasts, even though the watcher already gated the
			// button. The code typed in step one is sent a second time with the password.
			if (checkPassword(loginPwd, confirPwd)) {
				loginWaitDia = new ProgressDialog(this);
				loginWaitDia.setMessage("提交中，请等待……");
				loginWaitDia.setCanceledOnTouchOutside(false);
				loginWaitDia.show();
				submitpassword(userphone, loginPwd, edt_reg_authCode.getText().toString().trim());
			}
			break;
		case R.id.btn_getCode:
			String phone = edt_reg_phone.getText().toString().trim();
			if (checkMoblie(phone)) {
				testIdentifyCode(phone);
			}
			break;
		default:
			break;
		}
	}

	public void keyboardHidden(View v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Matches exactly 11 digits whose first digit is 1. "13800000000" passes; "23800000000" and
	 * "1380000000" (10 digits) fail.
	 */
	public boolean isMobile(String tel) {
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	/**
	 * Accepts 6–15 ASCII letters or digits. It shows a toast and returns false otherwise: "abc12"
	 * is too short, and "abc_123" fails on the underscore.
	 */
	public boolean isPassword(String password) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,15}$");
		Matcher m = p.matcher(password);
		if (!m.matches()) {
			Toast.makeText(this, "密码仅限6-15位数字和字母", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Shows one toast per failure and returns false. It returns true only for a non-empty,
	 * 11-digit number that passes isMobile.
	 */
	public Boolean checkMoblie(String phone) {
		Boolean beyond = false;
		if (phone == null || phone.equals("") || phone.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (phone.length() == 11 && isMobile(phone)) {
				beyond = true;
			} else {
				Toast.makeText(this, "手机号格式错误", Toast.LENGTH_LONG).show();
			}
		}
		return beyond;
	}

	/**
	 * Checks the code first, then the phone, so only the first problem gets a toast. The code
	 * itself is only checked for being non-empty here.
	 */
	public Boolean checkAuthCode(String code, String codephone) {
		Boolean b = true;
		if (code == null || code.equals("") || code.length() == 0) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			b = false;
		} else {
			if (codephone == null || codephone.equals("")
					|| codephone.length() == 0) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
				b = false;
			} else {
				if (codephone.length() == 11 && isMobile(codephone)) {
					b = true;
				} else {
					Toast.makeText(this, "手机号格式错误", Toast.LENGTH_LONG).show();
					b = false;
				}
			}
		}
		return b;
	}

	/**
	 * Checks run in this order: password empty, password pattern, confirm empty, then equality.
	 * The confirm value is not pattern-checked on its own, since it must equal a password that
	 * already passed isPassword.
	 */
	public Boolean checkPassword(String loginPwd, String confirPwd) {
		Boolean b = true;
		if (loginPwd == null || loginPwd.equals("") || loginPwd.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			b = false;
		} else {
			boolean password = isPassword(loginPwd);
			if (password) {
				if (confirPwd == null || confirPwd.equals("")
						|| confirPwd.length() == 0) {
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
					b = false;
				} else {
					if (!confirPwd.equals(loginPwd)) {
						Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG)
								.show();
						b = false;
					}
				}
			} else {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 发送手机短信
	 */
	public void testIdentifyCode(String phone) {
		// The button is disabled before the wait so repeated taps cannot start a second request.
		// authenticationCode or an error re-enables it.
		btn_getCode.setClickable(false);
		btn_getCode.setSelected(true);
		// 等待推送通道的标识就绪，最多 3 秒
		for (int waited = 0; waited < 30 && iapp.getPushChannelId().length() == 0
				&& iapp.getPushUserlId().length() == 0; waited++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		CountDownTimerUtils cu = new CountDownTimerUtils();
		cu.countDownTimerGetCode(RegistActivity.this, btn_getCode,
				ConstantsParams.countDownTime, ConstantsParams.countDownTimer);
		// The device number sent is the push user id. It can still be empty if the 3 s wait ran
		// out.
		getMessageCodePost(phone, iapp.getPushUserlId());
	}

	/** 请求短信验证码 */
	void getMessageCodePost(String phone, String userid) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			JSONObject aMap = new JSONObject();
			// Request body shape:
			// {"requestEntity":{"telephoneNumber","devicenumber","codeType"},"type":"TPS_GENPWDCODE_MOBILE"}.
			aMap.put("telephoneNumber", phone);
			aMap.put("devicenumber", userid);
			if (tag.equals("lossPwd")) {
				aMap.put("codeType", "2");// 修改密码
			} else {
				aMap.put("codeType", "1");// 注册
			}
			obj.put("requestEntity", aMap);
			obj.put("type", "TPS_GENPWDCODE_MOBILE");
			// StringEntity(String) can throw UnsupportedEncodingException. The broad catch turns
			// that, or any failure raised while sending, into a timeout toast instead of a handler
			// message.
			params.setBodyEntity(new StringEntity(obj.toJSONString()));
			params.setContentType("application/json;charset=UTF-8");
			Log.i("httpRequest", "json=" + obj.toJSONString());
			http.configTimeout(30 * 1000);
			http.send(HttpRequest.HttpMethod.POST,
					"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The body is kept in resultcode instead of in the message. A null
							// body re-enables the button here, and no message is posted.
							resultcode = responseInfo.result;
							if (resultcode == null) {
								Toast.makeText(RegistActivity.this, "服务器异常！",
										Toast.LENGTH_SHORT).show();
								btn_getCode.setClickable(true);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(3);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(RegistActivity.this, "服务器连接超时", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 校验短信验证码 */
	void checkLogin(String phone, String code) {
		try {
			// 注册信息post
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			Map obj = new HashMap();
			Map<String, String> aMap = new HashMap<String, String>();
			aMap.put("phoneNumber", phone);
			aMap.put("verifyCode", code);
			aMap.put("isVerify", "Y");
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_FASTREGISTER_TPS");
			Gson gson = new Gson();
			params.setBodyEntity(new StringEntity(gson.toJson(obj)));
			params.setContentType("application/json;charset=UTF-8");
			http.configTimeout(30 * 1000);
			http.send(HttpRequest.HttpMethod.POST,
					"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 服务器数据
							String result = responseInfo.result;
							Message message = new Message();
							Bundle bundle = new Bundle();// 存放数据
							bundle.putString("result", result);
							message.what = 0;
							message.setData(bundle);
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(3);
						}
					});
		} catch (Exception e) {
			// Any failure while building or sending posts message 3. That message re-enables the
			// code button and dismisses the wait dialog shown by onClick.
			mHandler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * The phone number sent is read from the field again; the phone parameter is only passed back
	 * through the bundle. The phonecode parameter is the code the user entered in step one.
	 */
	private void submitpassword(final String phone, final String passwrod,
			String phonecode) {
		// 提交注册信息
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		JSONObject aMap = new JSONObject();
		try {
			aMap.put("phoneNumber", edt_reg_phone.getText().toString().trim());
			aMap.put("verifyCode", phonecode);
			if (tag.equals("lossPwd")) {
				aMap.put("saveOredit", "edit");
			} else {
				aMap.put("saveOredit", "save");
			}
			aMap.put("passWord", passwrod);
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_FASTREGISTER_TPS");
			// Only the request type is logged here; the body containing the password is not.
			Log.i("httpRequest", "注册参数" + obj.getString("type"));
			Gson gson = new Gson();
			params.setBodyEntity(new StringEntity(gson.toJson(obj)));
			params.setContentType("application/json;charset=UTF-8");
			http.configTimeout(30 * 1000);
			http.send(HttpRequest.HttpMethod.POST,
					"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							Message message = new Message();
							Bundle bundle = new Bundle();
							// Code 2 carries the phone and password along with the body. This lets
							// submitResults forward them to LoginActivity without reading the
							// fields again.
							message.what = 2;
							bundle.putString("phone", phone);
							bundle.putString("password", passwrod);
							bundle.putString("result", result);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(3);
						}
					});
		} catch (Exception e) {
			mHandler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Parses the verify response. If "resultFlag" is true, it switches to step two: second panel
	 * and Complete row visible. Otherwise it shows the server's failure reason, or a generic toast
	 * when the reason is empty. A missing key makes getBoolean or getString throw JSONException,
	 * which is only printed, so the user sees no message.
	 */
	private void monitorMessages(Message msg) {
		try {
			if (loginWaitDia != null) {
				loginWaitDia.dismiss();
			}
			String results = msg.getData().getString("result");
			org.json.JSONObject json = new org.json.JSONObject(results);
			if (json.getBoolean("resultFlag")) {
				ll_reg_layout1.setVisibility(View.GONE);
				ll_reg_layout2.setVisibility(View.VISIBLE);
				rl_reg_next.setVisibility(View.GONE);
				rl_reg_completed.setVisibility(View.VISIBLE);
			} else {
				String failureReason = json.getString("failureReason")
						.toString();
				if (failureReason != null && !failureReason.equals("")) {
					Toast.makeText(RegistActivity.this, failureReason,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegistActivity.this, "验证码验证失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 监听短信验证码
				monitorMessages(msg);
				break;
			case 1:// 获取短信验证码
				authenticationCode();
				break;
			case 2:
				submitResults(msg);
				break;
			case 3:// 延时操作
				// The error path re-enables the code button. If loginWaitDia has ever been
				// created, even an already dismissed one, it pauses this thread for 2000 ms before
				// dismissing it and showing the toast.
				btn_getCode.setClickable(true);
				if (loginWaitDia != null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginWaitDia.dismiss();
				}
				Toast.makeText(RegistActivity.this, "连接服务器异常!",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	/**
	 * The button is re-enabled first so it comes back if parsing throws. On success it is disabled
	 * again. On failure it is enabled and its selected look is cleared.
	 */
	private void authenticationCode() {
		try {
			btn_getCode.setClickable(true);
			org.json.JSONObject json = new org.json.JSONObject(resultcode);
			if (json.getBoolean("resultFlag")) {
				Toast.makeText(RegistActivity.this, "短信验证码已发送,请注意查收",
						Toast.LENGTH_LONG).show();
				btn_getCode.setClickable(false);
			} else {
				String failureReason = json.getString("failureReason")
						.toString();
				if (failureReason != null && !failureReason.equals("")) {
					// The register flag is recomputed on every failure that has a non-empty
					// reason. A later reason without that text sets it back to true.
					if (failureReason.contains("已注册")) {
						register = false;
					} else {
						register = true;
					}
					Toast.makeText(RegistActivity.this, failureReason,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegistActivity.this, "短信验证码获取失败!",
							Toast.LENGTH_SHORT).show();
				}
				btn_getCode.setClickable(true);
				btn_getCode.setSelected(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success it makes sure the personInfo table exists, deletes every row in it, and then
	 * opens LoginActivity with "phone" and "loginPwd" extras. finish() removes this screen from
	 * the back stack. On failure it only shows a toast.
	 */
	private void submitResults(Message msg) {
		try {
			if (loginWaitDia != null) {
				loginWaitDia.dismiss();
			}
			String phone = msg.getData().getString("phone");
			String passwrod = msg.getData().getString("password");
			String result = msg.getData().getString("result");
			org.json.JSONObject json = new org.json.JSONObject(result);
			if (json.getBoolean("resultFlag")) {
				dao = new PersonManagerDao(RegistActivity.this);
				Boolean tableIsExsit = tableIsExsit("personInfo");
				if (tableIsExsit == false) {
					// 创建个人信息数据表
					dao.createPersonInfoCacheTable();
				}
				// 清空数据库中数据
				dao.deleteAllPersonalInfo();
				Intent intent = new Intent(RegistActivity.this,
						LoginActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("loginPwd", passwrod);
				startActivity(intent);
				finish();
			} else {
				String failureReason = json.getString("failureReason")
						.toString();
				if (failureReason != null && !failureReason.equals("")) {
					Toast.makeText(RegistActivity.this, "zhuceshibai="
							+ failureReason, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegistActivity.this, "短信验证码获取失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts sqlite_master entries of type 'table' with the trimmed name. The count(*) query
	 * returns one row, so the loop runs once; for example, an existing "personInfo" gives count 1
	 * and returns true. A null name or any exception returns false.
	 */
	public Boolean tableIsExsit(String tableName) {
		Boolean ret = false;
		if (tableName == null) {
			ret = false;
		} else {
			try {
				DataBase aDb = new DataBase(RegistActivity.this);
				SQLiteDatabase aSDb = aDb.getReadableDatabase();
				String sql = "select count(*) as count from sqlite_master where type ='table' and name =?;";
				Log.i("判断表是否存在", sql);
				Cursor aCursor = aSDb.rawQuery(sql,
						new String[] { tableName.trim() });
				while (aCursor.moveToNext()) {
					int count = aCursor.getInt(aCursor.getColumnIndex("count"));
					if (count > 0) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private Dialog promptDialog;
	TextView prompt_message;
	private Button prompt_cancel;
	private Button prompt_confirm;

	/**
	 * The tag parameter shadows the field of the same name. Code 1 returns to step one, and any
	 * other value opens LoginActivity and finishes. A new Dialog is built on each call and stored
	 * in the field, which is the dialog the buttons cancel.
	 */
	protected void promptDialog(String message, final int tag) {
		promptDialog = new Dialog(RegistActivity.this, R.style.dialog);
		promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promptDialog.setContentView(R.layout.dialog_prompt);
		promptDialog.show();
		prompt_message = (TextView) promptDialog.getWindow().findViewById(
				R.id.prompt_message);
		prompt_message.setText(message);
		prompt_cancel = (Button) promptDialog.getWindow().findViewById(
				R.id.prompt_cancel);
		prompt_confirm = (Button) promptDialog.getWindow().findViewById(
				R.id.prompt_confirm);
		prompt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptDialog.cancel();
			}
		});
		prompt_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag == 1) {
					ll_reg_layout1.setVisibility(View.VISIBLE);
					ll_reg_layout2.setVisibility(View.GONE);
					rl_reg_next.setVisibility(View.VISIBLE);
					rl_reg_completed.setVisibility(View.GONE);
				} else {
					Intent intentsetting = new Intent(RegistActivity.this,
							LoginActivity.class);
					startActivity(intentsetting);
					finish();
				}
				promptDialog.cancel();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) so the default finish does not run, and the same
		// step-aware logic as the back link is applied. Other keys, and back key-up events, go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			String phone = edt_reg_phone.getText().toString().trim();
			String loginPwd = edt_reg_loginPwd.getText().toString().trim();
			String confirPwd = edt_reg_confirPwd.getText().toString().trim();
			if (ll_reg_layout1.getVisibility() == View.GONE) {
				if ((loginPwd == null || loginPwd.equals(""))
						&& (confirPwd == null || confirPwd.equals(""))) {
					ll_reg_layout1.setVisibility(View.VISIBLE);
					ll_reg_layout2.setVisibility(View.GONE);
					rl_reg_next.setVisibility(View.VISIBLE);
					rl_reg_completed.setVisibility(View.GONE);
				} else {
					promptDialog("您输入的信息不为空,是否要返回短信验证!", 1);
				}
			} else {
				if (phone == null || phone.equals("")) {
					Intent intentsetting = new Intent(RegistActivity.this,
							LoginActivity.class);
					startActivity(intentsetting);
					finish();
				} else {
					promptDialog("您输入的信息不为空,是否要返回登录界面!", 2);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The BaseActivity hooks are empty; all setup for this screen happens in onCreate and initBar.
	 */
	@Override
	public void loadXml() {
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void setData() {
	}

	@Override
	public void setOther() {
	}
}
