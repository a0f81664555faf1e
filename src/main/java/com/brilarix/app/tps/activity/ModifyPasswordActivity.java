/*
 * Provides a screen for changing the login password. The user enters the old password, the new
 * password and a confirmation, and the completed button becomes usable only when all three pass
 * the length and match checks. A click runs validation and then posts a JSON change request that
 * carries the stored token and phone number. The network callbacks report back to a single Handler
 * by message code. On success it sends a logout request, clears the stored login preferences and
 * opens the login screen. If any field holds text, the return button and the back key ask for
 * confirmation before going back to the tab screen. The watchers, the click handler and the back
 * handler all overwrite the shared oldPwd, loginPwd and confirmPwd fields.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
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
import org.json.JSONObject;

/**
 * 
 * 修改登录密码
 *
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

	private TextView modify_password_return;
	private Button modify_password_completed;
	private EditText modify_password_oldPwd;
	private EditText modify_password_loginPwd;
	private EditText modify_password_confirmPwd;
	/**
	 * Created anew for each submission that passes validation, and dismissed by handler cases 0
	 * and 1; it stays null until the first submission.
	 */
	private ProgressDialog loginWaitDia;
	private CheckBox check_passwordshow;
	private Dialog promptDialog;
	private TextView prompt_message;
	private Button prompt_confirm;
	private Button prompt_cancel;
	/**
	 * The "settings" preferences: onClick and logout read the phone number and token from it, and
	 * removePrenfrence blanks them.
	 */
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifypassword);
		// Mode 0 is Context.MODE_PRIVATE; settings must be assigned here because onClick and
		// removePrenfrence use this field without reloading it.
		settings = getSharedPreferences("settings", 0);
		initContent();
	}

	/**
	 * 控件初始化
	 */
	private void initContent() {
		modify_password_return = (TextView) findViewById(R.id.modify_password_return);
		modify_password_completed = (Button) findViewById(R.id.modify_password_completed);
		modify_password_oldPwd = (EditText) findViewById(R.id.modify_password_oldPwd);
		modify_password_loginPwd = (EditText) findViewById(R.id.modify_password_loginPwd);
		modify_password_confirmPwd = (EditText) findViewById(R.id.modify_password_confirmPwd);
		check_passwordshow = (CheckBox) findViewById(R.id.check_passwordshow);
		check_passwordshow.setOnCheckedChangeListener(listener);
		modify_password_return.setOnClickListener(this);
		modify_password_completed.setOnClickListener(this);
		// This must come after setOnClickListener, because registering a click listener makes a
		// view clickable again. Clickable false with selected true is the disabled pair every
		// watcher below sets; clickable true with selected false is the enabled pair.
		modify_password_completed.setClickable(false);
		modify_password_completed.setSelected(true);
		// Every watcher applies the same gate. The button is enabled only when all three trimmed
		// fields are 6 to 15 characters long and the confirmation equals the new password. This
		// one also shows length toasts.
		modify_password_confirmPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// All three fields are re-read because the gate depends on every field, not only
				// the one being edited; in onTextChanged, getText already holds the edited text.
				oldPwd = modify_password_oldPwd.getText().toString().trim();
				loginPwd = modify_password_loginPwd.getText().toString().trim();
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				// Example: old "abc123" (6), new "abcdef12" (8), confirm "abcdef12" enables the
				// button. Changing confirm to "abcdef1" (7) keeps the lengths in range, but the
				// equals check fails, so the button is disabled.
				if (confirmPwd.length() >= 6 && confirmPwd.length() <= 15) {
					if (oldPwd.length() >= 6 && oldPwd.length() <= 15 && loginPwd.length() >= 6 && loginPwd.length() <= 15) {
						if (confirmPwd.equals(loginPwd)) {
							modify_password_completed.setClickable(true);
							modify_password_completed.setSelected(false);
						} else {
							modify_password_completed.setClickable(false);
							modify_password_completed.setSelected(true);
						}
					} else {
						modify_password_completed.setClickable(false);
						modify_password_completed.setSelected(true);
						// Reached only when the confirmation length is valid and another length is
						// not. If the old password is in range, the fault lies with the new one;
						// otherwise the old-password toast is shown. Each keystroke in the
						// confirmation field can repeat the toast.
						if(oldPwd.length() >= 6 && oldPwd.length() <= 15){
							if (loginPwd.length() < 6 || loginPwd.length() > 15) {
								Toast.makeText(ModifyPasswordActivity.this, "新密码长度不对", Toast.LENGTH_LONG).show();
							}	
						}else{
							Toast.makeText(ModifyPasswordActivity.this, "旧密码长度不对", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Sees the confirmation before the edit, and disables the button early when it is
				// empty or out of range; onTextChanged then sets the final state. An empty string
				// is already caught by length < 6.
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				if (confirmPwd.equals("") || confirmPwd.length() < 6 || confirmPwd.length() > 15) {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same gate for edits to the old-password field, without any toasts.
		modify_password_oldPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				oldPwd = modify_password_oldPwd.getText().toString().trim();
				loginPwd = modify_password_loginPwd.getText().toString().trim();
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				if (confirmPwd.length() >= 6 && confirmPwd.length() <= 15) {
					if (oldPwd.length() >= 6 && oldPwd.length() <= 15 && loginPwd.length() >= 6 && loginPwd.length() <= 15) {
						if (confirmPwd.equals(loginPwd)) {
							modify_password_completed.setClickable(true);
							modify_password_completed.setSelected(false);
						} else {
							modify_password_completed.setClickable(false);
							modify_password_completed.setSelected(true);
						}
					} else {
						modify_password_completed.setClickable(false);
						modify_password_completed.setSelected(true);
					}
				} else {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				if (confirmPwd.equals("") || confirmPwd.length() < 6 || confirmPwd.length() > 15) {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same gate for edits to the new-password field, again without toasts.
		modify_password_loginPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				oldPwd = modify_password_oldPwd.getText().toString().trim();
				loginPwd = modify_password_loginPwd.getText().toString().trim();
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				if (confirmPwd.length() >= 6 && confirmPwd.length() <= 15) {
					if (oldPwd.length() >= 6 && oldPwd.length() <= 15 && loginPwd.length() >= 6 && loginPwd.length() <= 15) {
						if (confirmPwd.equals(loginPwd)) {
							modify_password_completed.setClickable(true);
							modify_password_completed.setSelected(false);
						} else {
							modify_password_completed.setClickable(false);
							modify_password_completed.setSelected(true);
						}
					} else {
						modify_password_completed.setClickable(false);
						modify_password_completed.setSelected(true);
					}
				} else {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				confirmPwd = modify_password_confirmPwd.getText().toString().trim();
				if (confirmPwd.equals("") || confirmPwd.length() < 6 || confirmPwd.length() > 15) {
					modify_password_completed.setClickable(false);
					modify_password_completed.setSelected(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_return:
			// Trimmed values, so a field holding only spaces counts as empty; any non-empty field
			// opens the confirmation dialog instead of leaving.
			String oldpass = modify_password_oldPwd.getText().toString().trim();
			String loginpass = modify_password_loginPwd.getText().toString().trim();
			String confirmpass = modify_password_confirmPwd.getText().toString().trim();
			if ((oldpass != null && !oldpass.equals("")) || (loginpass != null && !loginpass.equals("")) || (confirmpass != null && !confirmpass.equals(""))) {
				promptDialog();
			} else {
				// The same intent, with discern_tag "intentpassword" and show_tag 3, is also built
				// in promptDialog and onKeyDown; all three must stay in step.
				Intent intentpassword = new Intent(ModifyPasswordActivity.this, TabActivity.class);
				intentpassword.putExtra("discern_tag", "intentpassword");
				intentpassword.putExtra("show_tag", 3);
				startActivity(intentpassword);
				finish();
			}

			break;
		case R.id.modify_password_completed:
			// Hides the keyboard before a toast or the progress dialog can appear.
			keyboardHidden(v);
			oldPwd = modify_password_oldPwd.getText().toString().trim();
			loginPwd = modify_password_loginPwd.getText().toString().trim();
			confirmPwd = modify_password_confirmPwd.getText().toString().trim();
			// If no phone number is stored, the fallback is a string of eleven zeros, and the
			// request is still sent with it.
			String phone = settings.getString("phoneNumber_user", "00000000000");
			// validation shows its own toast when it fails. The progress dialog is only created on
			// success, and the handler closes it when the request answers.
			if (validation(oldPwd, loginPwd, confirmPwd)) {
				loginWaitDia = new ProgressDialog(ModifyPasswordActivity.this);
				loginWaitDia.setMessage("提交中，请等待……");
				loginWaitDia.setCanceledOnTouchOutside(false);
				loginWaitDia.show();
				// Arguments go in the order phone, new password, old password, which matches the
				// submitpassword signature.
				submitpassword(phone, loginPwd, oldPwd);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	public void keyboardHidden(View v) {
		// A null view is ignored; flag 0 hides the keyboard with no extra conditions.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 提交更改后密码
	 * 
	 * @param String
	 *            phone
	 * @param String
	 *            loginPwd
	 * @param String
	 *            oldpasswrod
	 */
	private void submitpassword(final String phone, final String loginPwd, String oldpasswrod) {
		// Builds a body of the form {"type": ..., "requestEntity": {...}} and posts it with a
		// 30-second timeout. Results go to the handler: code 0 with phone, new password and raw
		// body on success, and code 1 on HTTP failure or when building the request throws.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();
		// Reloads the preferences instead of using the settings field; tokenid is null when none
		// was ever stored, and it is put into the body as null.
		String tokenid = getSharedPreferences("settings", 0).getString("tokenid", null);
		try {
			aMap.put("tokenid", tokenid);
			aMap.put("phoneNumber", phone);
			aMap.put("verifyCode", "");
			aMap.put("saveOredit", "edit");
			aMap.put("passWord", loginPwd);
			aMap.put("oldPassWord", oldpasswrod);
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_FASTREGISTER_TPS");
			// The StringEntity constructor can throw UnsupportedEncodingException; the catch below
			// turns that into message code 1.
			params.setBodyEntity(new StringEntity(obj.toJSONString()));
			params.setContentType("application/json;charset=UTF-8");
			http.configTimeout(30 * 1000);
			http.send(HttpRequest.HttpMethod.POST, "http://msg-gateway.example/msg/webservice/forwardTpsServer/dealForwardMesssage", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Message message = new Message();
					Bundle bundle = new Bundle();
					message.what = 0;
					// phone and loginPwd are final parameters, so the callback can capture them
					// and pass them on to the login screen.
					bundle.putString("phone", phone);
					bundle.putString("password", loginPwd);
					bundle.putString("result", result);
					message.setData(bundle);
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					handler.sendEmptyMessage(1);
				}
			});

		} catch (Exception e) {
			handler.sendEmptyMessage(1);
			e.printStackTrace();
		}

	}

	/**
	 * The handler is created during field setup on the main thread, so it runs on the main looper.
	 * Overriding dispatchMessage handles each message directly. Codes: 0 is the change response, 1
	 * is change failure, 2 is the logout response, 3 is logout failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			String result = null;
			JSONObject json = null;
			switch (msg.what) {
			case 0:
				try {
					// Dismisses first, so the dialog closes even if parsing below throws.
					if (loginWaitDia != null) {
						loginWaitDia.dismiss();
					}
					String phone = msg.getData().getString("phone");
					String passwrod = msg.getData().getString("password");
					String result01 = msg.getData().getString("result");
					// A body that is not JSON, or one lacking resultFlag, throws JSONException. It
					// is only printed, so the user sees no toast.
					JSONObject json01 = new JSONObject(result01);
					boolean resultFlag = json01.getBoolean("resultFlag");
					if (resultFlag) {

						// Order matters here. logout reads phoneNumber_user from settings while
						// building its request, before removePrenfrence blanks it. The logout
						// answer arrives later as code 2 or 3, after this activity has called
						// finish().
						logout();
						removePrenfrence();
						Toast.makeText(ModifyPasswordActivity.this, "密码修改成功!正在请求服务器注销", Toast.LENGTH_SHORT).show();
						// The login screen receives the phone number and the new password as
						// extras, plus the action string and an "action" extra.
						Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("loginPwd", passwrod);
						intent.setAction("cn.abel.action.broadcast");
						intent.putExtra("action", "已注销");
						startActivity(intent);
						finish();
					} else {
						// getString throws JSONException when failureReason is absent, which skips
						// every toast below.
						String failureReason = json01.getString("failureReason").toString();
						if ((failureReason != null) && (!failureReason.equals(""))) {
							// This reason code clears the stored login data and sends the user
							// back to the login screen.
							if (failureReason.equals("MOBILE_TOKENIDISNULL")) {

								removePrenfrence();
								Toast.makeText(ModifyPasswordActivity.this, "登录已失效,请重新登录", Toast.LENGTH_SHORT).show();
								Intent close = new Intent();
								close.setAction("cn.abel.action.broadcast");
								close.putExtra("action", "已注销");
								Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								// Any other non-empty reason is shown to the user as the server
								// sent it.
								Toast.makeText(ModifyPasswordActivity.this, failureReason, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ModifyPasswordActivity.this, "密码修改失败!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Change request failed or could not be built; the progress dialog is closed only if
			// one was shown.
			case 1:
				if (loginWaitDia != null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginWaitDia.dismiss();
				}
				Toast.makeText(ModifyPasswordActivity.this, "连接服务器异常!", Toast.LENGTH_SHORT).show();
				break;
			// Answer to the logout request sent by logout(); it has the same
			// resultFlag/failureReason shape as case 0 and only produces toasts.
			case 2:
				try {
					result = msg.getData().getString("result");
					json = new JSONObject(result);
					boolean resultFlag = json.getBoolean("resultFlag");
					if (resultFlag) {
						Toast.makeText(ModifyPasswordActivity.this, "服务器注销成功", Toast.LENGTH_SHORT).show();
					} else {
						String failureReason = json.getString("failureReason").toString();
						if ((failureReason != null) && (!failureReason.equals(""))) {
							Toast.makeText(ModifyPasswordActivity.this, failureReason, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ModifyPasswordActivity.this, "服务器注销失败!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(ModifyPasswordActivity.this, "服务器注销异常!", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Posts a logout request for the stored phone number, serialized with Gson from nested maps.
	 * The answer goes to the handler as code 2, and a failure or an exception while building goes
	 * as code 3.
	 */
	private void logout() {
		try {
			settings = getSharedPreferences("settings", 0);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			Map<String, Object> obj = new HashMap<String, Object>();
			Map<String, String> aMap = new HashMap<String, String>();
			// Falls back to an empty string when no phone is stored; the request is sent anyway.
			aMap.put("telephoneNumber", settings.getString("phoneNumber_user", ""));
			obj.put("requestEntity", aMap);
			obj.put("type", "MOBILE_LOGOUT_TPS");
			Gson gson = new Gson();
			params.setBodyEntity(new StringEntity(gson.toJson(obj)));
			params.setContentType("application/json;charset=UTF-8");
			http.configTimeout(30 * 1000);
			http.send(HttpRequest.HttpMethod.POST, "http://msg-gateway.example/msg/webservice/forwardTpsServer/dealForwardMesssage", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					message.what = 2;
					message.setData(bundle);
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					handler.sendEmptyMessage(3);
				}
			});

		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}

	}

	/**
	 * 注销删除相关信息
	 */
	public void removePrenfrence() {
		// Blanks each key, and sets loginState to "false", rather than removing the keys. commit()
		// writes synchronously, so later reads see the cleared values.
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
	 * Checked shows all three fields as plain text; unchecked masks them again. Each field is
	 * switched together so they always match.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) {
				modify_password_oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				modify_password_loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				modify_password_confirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}

			else {
				modify_password_oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				modify_password_loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				modify_password_confirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

		}
	};
	/**
	 * Shared scratch values: the watchers, onClick and onKeyDown each overwrite them with the
	 * current trimmed field text before using them.
	 */
	String oldPwd = "";
	String loginPwd = "";
	String confirmPwd = "";

	/**
	 * 
	 * 判断旧密码，新密码，确认密码
	 * @param String oldPwd
	 *            旧密码
	 * @param String loginPwd
	 *            新密码
	 * @param String confirmPwd
	 *            确认密码
	 * @return Boolean
	 */
	private Boolean validation(String oldPwd, String loginPwd, String confirmPwd) {
		// Returns true only when the old and new passwords are non-empty and isPassword accepts
		// the new one. Every false path shows one or more toasts.
		Boolean b = false;
		if (oldPwd != null && !oldPwd.equals("")) {
			if (oldPwd.length() != 0) {
				if (loginPwd != null && !loginPwd.equals("")) {
					if (loginPwd.length() != 0) {
						if (isPassword(loginPwd)) {
							b = true;
						} else if (confirmPwd != null && !confirmPwd.equals("")) {
							if (confirmPwd.length() != 0) {
								if (!confirmPwd.equals(loginPwd)) {
									b = false;
									Toast.makeText(ModifyPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
								}
							} else {
								b = false;
								Toast.makeText(ModifyPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
							}
						} else {
							b = false;
							Toast.makeText(ModifyPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
						}
					} else {
						b = false;
						Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					b = false;
					Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				b = false;
				Toast.makeText(ModifyPasswordActivity.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			b = false;
			Toast.makeText(ModifyPasswordActivity.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
		}

		return b;
	}

	/**
	 * 验证密码
	 * @param password
	 * @return boolean
	 */
	public boolean isPassword(String password) {
		// Accepts only 6 to 15 ASCII letters or digits. Example: "abc12" fails the length check,
		// "abc_123" has a valid length but fails the pattern, and "abc123" passes.
		String regExp = "^[a-zA-Z0-9]{6,15}$";// 任意字符x{n,m} 不少于n次,不多于m次
		boolean flag = true;
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(password);
		// Length is tested first, so a wrong-length password gets only the length toast and never
		// the character-set toast.
		if (password.length() < 6 || password.length() > 15) {
			Toast.makeText(ModifyPasswordActivity.this, "新密码长度仅限6-15位", Toast.LENGTH_LONG).show();
			flag = false;
		} else {
			if (!m.matches()) {
				Toast.makeText(ModifyPasswordActivity.this, "新密码必须是数字和字母组成", Toast.LENGTH_LONG).show();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * promptDialog:修改密码提示
	 */
	protected void promptDialog() {
		// A new dialog with the given style and layout is built on each call. The views are looked
		// up after show() so the content view is in place.
		promptDialog = new Dialog(this, R.style.dialog);
		promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promptDialog.setContentView(R.layout.dialog_prompt);
		promptDialog.show();
		prompt_message = (TextView) promptDialog.getWindow().findViewById(R.id.prompt_message);
		prompt_message.setText("您输入的信息不为空,是否要退出修改密码!");
		prompt_cancel = (Button) promptDialog.getWindow().findViewById(R.id.prompt_cancel);
		prompt_confirm = (Button) promptDialog.getWindow().findViewById(R.id.prompt_confirm);
		prompt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog only; the entered text stays and the screen remains
				// open.
				promptDialog.cancel();
			}
		});
		prompt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves for the tab screen with the same extras as the direct exit. The dialog is
				// cancelled after finish() so it closes together with the activity.
				Intent intentpassword = new Intent(ModifyPasswordActivity.this, TabActivity.class);
				intentpassword.putExtra("discern_tag", "intentpassword");
				intentpassword.putExtra("show_tag", 3);
				startActivity(intentpassword);
				finish();
				promptDialog.cancel();

			}
		});
	}

	// 过滤返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of the back key is handled. With all fields empty, this starts the tab
		// screen and finishes, then still falls through to the default back handling. Otherwise it
		// shows the dialog and returns true, which consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			oldPwd = modify_password_oldPwd.getText().toString().trim();
			loginPwd = modify_password_loginPwd.getText().toString().trim();
			confirmPwd = modify_password_confirmPwd.getText().toString().trim();
			if (oldPwd.equals("") && loginPwd.equals("") && confirmPwd.equals("")) {
				Intent intentpassword = new Intent(ModifyPasswordActivity.this, TabActivity.class);
				intentpassword.putExtra("discern_tag", "intentpassword");
				intentpassword.putExtra("show_tag", 3);
				startActivity(intentpassword);
				finish();
			} else {
				promptDialog();
				return true;
			}

		}
		// Any other key, and the empty-field back press, get the default Activity handling.
		return super.onKeyDown(keyCode, event);

	}

}
