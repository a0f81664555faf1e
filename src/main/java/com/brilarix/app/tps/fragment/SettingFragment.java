/*
 * Settings screen fragment that shows the app version and offers voice and push-message on/off
 * toggles, which are stored in a SQLite "setstate" table and mirrored to the application object.
 * It also offers a version check with a 5-second click throttle and a logout flow. loadXml must
 * run before init, because init looks up every widget from the inflated view. init then reads the
 * stored toggle states and starts a background version lookup whose result comes back through
 * handler. Logout posts JSON over xUtils, stores the reply in msgs and signals handler with what 2
 * or 3, and handler then parses msgs to pick a toast.
 */
package com.brilarix.app.tps.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.AboutUsActivity;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.ScoreRuleActivity;
import com.brilarix.app.tps.app.BaseFragment;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.util.AndroidDevUtil;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.util.UpdateUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private static final String ARG_POSITION = "position";
	/**
	 * Shared instance handed out by getInstance, so fields such as the toggle flags and
	 * checkVersionState carry over between uses.
	 */
	private static SettingFragment instance;
	private Context mContext;
	private UpdateUtil mUpdateUtil;
	private SharedPreferences settings;
	private Dialog logoutDialog;
	/**
	 * Logout response body or failure text, written in the HTTP callback before handler is
	 * signalled.
	 */
	private String msgs;
	private Button cancleBtn, commitBtn;

	private TextView version_tex;
	private Button bntVoice, bntMessage;
	/**
	 * Current toggle states; each click flips one flag and writes both, so the stored row always
	 * holds the pair shown on screen.
	 */
	private boolean voiceOnOff = false, messageOnOff = false;
	private ImageView updateVerTextView;
	private View chechUpdate, buttonQuit, scoreRule;

	private View view;
	private IApplication application;

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static SettingFragment getInstance() {
		if (null == instance) {
			instance = new SettingFragment();
		}
		return instance;
	}

	@Override
	public void refreshFragment() {
		// Reruns only the version lookup; toggle states are not reread from the database.
		Log.i("szx", "SettingFragment--refreshFragment");
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("InflateParams")
	@Override
	public View loadXml(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.systemset, null);
		return view;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = getActivity();
		application = (IApplication) getActivity().getApplication();
		chechUpdate = view.findViewById(R.id.check_update);
		buttonQuit = view.findViewById(R.id.buttonQuit);
		scoreRule = view.findViewById(R.id.score_rule);
		bntVoice = (Button) view.findViewById(R.id.bnt_voice_onoff);
		bntMessage = (Button) view.findViewById(R.id.bnt_message_onoff);
		updateVerTextView = (ImageView) view.findViewById(R.id.updateVer_tex);
		version_tex = (TextView) this.view.findViewById(R.id.version_tex);
		version_tex.setText("v" + AndroidDevUtil.getVersionNumber(getActivity()));

		// Index 0 holds voice and index 1 holds message; 1 means on, and any other value means
		// off, including 0 when the table has no rows.
		int[] readArray = readButtonState();
		if (readArray[0] == 1) {
			voiceOnOff = true;
			bntVoice.setBackgroundResource(R.drawable.on);
		} else {
			voiceOnOff = false;
			bntVoice.setBackgroundResource(R.drawable.off);
		}
		if (readArray[1] == 1) {
			messageOnOff = true;
			bntMessage.setBackgroundResource(R.drawable.on);
		} else {
			messageOnOff = false;
			bntMessage.setBackgroundResource(R.drawable.off);
		}

		initData();

	}

	/**
	 * Only starts the background update lookup; the visible result arrives later through handler.
	 */
	public void initData() {
		getNewVersionFormNet();

	}

	@Override
	public void setListener() {
		chechUpdate.setOnClickListener(this);
		buttonQuit.setOnClickListener(this);
		scoreRule.setOnClickListener(this);
		bntVoice.setOnClickListener(this);
		bntMessage.setOnClickListener(this);
		updateVerTextView.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bnt_message_onoff:
			// JPush setSilenceTime takes start hour, start minute, end hour and end minute;
			// 0:00–0:00 clears the silence window, while 0:00–23:59 mutes push alerts for almost
			// the whole day.
			if (false == messageOnOff) {
				messageOnOff = true;
				bntMessage.setBackgroundResource(R.drawable.on);
				writeButtonState(voiceOnOff, messageOnOff);
				application.setMessageState(true);
				JPushInterface.setSilenceTime(mContext, 0, 0, 0, 0);

			} else if (true == messageOnOff) {
				messageOnOff = false;
				bntMessage.setBackgroundResource(R.drawable.off);
				writeButtonState(voiceOnOff, messageOnOff);
				application.setMessageState(false);
				JPushInterface.setSilenceTime(mContext, 0, 0, 23, 59);
			}
			break;
		case R.id.bnt_voice_onoff:
			if (false == voiceOnOff) {
				voiceOnOff = true;
				bntVoice.setBackgroundResource(R.drawable.on);
				writeButtonState(voiceOnOff, messageOnOff);
				application.setVoiceState(true);
			} else if (true == voiceOnOff) {
				voiceOnOff = false;
				bntVoice.setBackgroundResource(R.drawable.off);
				writeButtonState(voiceOnOff, messageOnOff);
				application.setVoiceState(false);
			}
			break;
		case R.id.score_rule:
			startActivity(new Intent(getActivity(), ScoreRuleActivity.class));
			break;
		// checkVersionState moves 0→1→2→0: a click at 0 checks and sets 1, the next click at 1
		// starts the timer and sets 2, and clicks at 2 do nothing until onFinish resets it to 0.
		// State 1 has no time limit, so a second click ten minutes later is still throttled.
		case R.id.check_update:
			if (checkVersionState == checkVersionNormol) {
				checkVersionFromNet();
				chechUpdate.setFocusable(true);
				checkVersionState = checkVersionClick;
			} else if (checkVersionState == checkVersionClick) {
				// 倒计时控制
				myCount mc = new myCount(1000 * 5, 1000);
				mc.start();
				Toast.makeText(getActivity(), "请不要频繁点击，请5秒后再试！", Toast.LENGTH_LONG).show();
				chechUpdate.setFocusable(false);
				checkVersionState = checkVersionClicked;
			}
			break;
		case R.id.updateVer_tex:
			// The update badge runs the check directly and bypasses the click throttle.
			checkVersionFromNet();
			break;
		case R.id.buttonQuit:
			logoutDialog();
			break;
		case R.id.aboutus:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;

		}
	}

	// 检查版本更新
	private void checkVersionFromNet() {
		// A new UpdateUtil is built for each check.
		mUpdateUtil = new UpdateUtil(getActivity());
		mUpdateUtil.checkVersion("setting");

	}

	/**
	 * Click-throttle states for the check_update row; see the check_update case in onClick.
	 */
	int checkVersionNormol = 0;
	int checkVersionClick = 1;
	int checkVersionClicked = 2;

	int checkVersionState = checkVersionNormol;

	// 倒计时类
	class myCount extends CountDownTimer {
		public myCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long paramLong) {// 计时过程
			// Each tick reasserts the blocked state, so clicks during the 5 s window fall into the
			// state-2 branch, which does nothing.
			checkVersionState = checkVersionClicked;
			chechUpdate.setFocusable(false);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Ends the window: focus comes back and the next click runs a real check.
			chechUpdate.setFocusable(true);
			checkVersionState = checkVersionNormol;

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached only through super.dispatchMessage, so only for what values other than 2 and
			// 3; msg.obj must be a non-null Boolean, or the cast or unboxing throws.
			isShowUpdateVersion((Boolean) msg.obj);
		}

		// dispatchMessage is overridden, so every message goes through this switch: what values 2
		// and 3 are handled here, and all other messages go to the default dispatch.
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			case 3:// 失败
				Toast.makeText(mContext, "获取个人中心数据失败!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				JSONObject josn;
				try {
					// Expected shape is {"responseEntity":[{"successful":bool,"message":...}]},
					// and only element 0 is read; a missing key or a non-JSON body lands in the
					// catch, and no toast is shown.
					josn = new JSONObject(msgs);

					JSONArray jCarNumber = josn.getJSONArray("responseEntity");
					JSONObject json = jCarNumber.getJSONObject(0);
					boolean successful = json.getBoolean("successful");
					if (!successful) {
						josn.getString("failureReason").toString();
						Toast.makeText(mContext, json.getString("message").toString(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				super.dispatchMessage(msg);
				break;

			}

		}
	};

	public void getNewVersionFormNet() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// prepare gives this worker thread its own Looper before getNewVersion runs;
				// loop() then blocks on that thread's queue, so the thread stays alive until its
				// looper quits.
				Looper.prepare();
				UpdateUtil mUpdateUtil = new UpdateUtil(getActivity());
				mUpdateUtil.getNewVersion(handler);
				Looper.loop();
			}
		}).start();
	}

	private boolean isShowUpdateVersion(boolean isNew) {
		// Shows the badge when a newer version is reported and removes it from layout otherwise;
		// returns the flag unchanged.
		if (isNew) {
			updateVerTextView.setVisibility(View.VISIBLE);
		} else {
			updateVerTextView.setVisibility(View.GONE);
		}
		return isNew;
	}

	int[] readButtonState() {
		DataBase database = new DataBase(getActivity());
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cur = db.query("setstate", null, null, null, null, null, null);
		int[] buttonState = new int[100];
		// Every row overwrites slots 0 and 1, so with several rows the last one wins; all other
		// slots stay 0.
		while (cur.moveToNext()) {
			buttonState[0] = cur.getInt(cur.getColumnIndex("voiceOnOff"));
			buttonState[1] = cur.getInt(cur.getColumnIndex("messageOnOff"));
		}
		cur.close();
		db.close();
		database.close();
		return buttonState;
	}

	void writeButtonState(boolean voiceBntState, boolean messageBntState) {
		DataBase dataBase = new DataBase(getActivity());
		SQLiteDatabase db = dataBase.getWritableDatabase();
		// The SQL text comes from DataBase.changeSetState and is run as is.
		db.execSQL(dataBase.changeSetState(voiceBntState, messageBntState));
		db.close();
		dataBase.close();
	}

	/**
	 * 注销处理
	 */
	protected void logoutDialog() {
		// A new dialog is built on each call and kept in the field so the button listeners can
		// cancel it.
		logoutDialog = new Dialog(mContext, R.style.dialog);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.dialog_logout);
		logoutDialog.show();

		cancleBtn = (Button) logoutDialog.getWindow().findViewById(R.id.logout_cancel);
		commitBtn = (Button) logoutDialog.getWindow().findViewById(R.id.logout_commit);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutDialog.cancel();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// logout() must come before removePrenfrence: it reads phoneNumber_user into the
				// request body before http.send, and removePrenfrence then blanks that key.
				logoutDialog.cancel();
				logout();
				removePrenfrence();
				Intent broadcastIntent = new Intent();
				// 设置广播的动作
				broadcastIntent.setAction("cn.abel.action.broadcast");
				// 添加数据
				broadcastIntent.putExtra("action", "已注销");

				// Switches to the login screen and finishes the host activity, so Back does not
				// return here.
				Intent intent = new Intent(getActivity(), LoginActivity.class);

				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});

	}

	public void removePrenfrence() {
		// Keys are overwritten with "" and loginState with "false" instead of being removed;
		// commit writes them at once.
		settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putString("phoneNumber_user", "");
		prefs.putString("loginState", "false");
		prefs.putString("loginpasswrod", "");
		prefs.putString("persontype", "");
		prefs.putString("usetype", "");
		prefs.putString("carNumber", "");
		prefs.putString("tokenid", "");

		prefs.commit();

	}

	/**
	 * 注销 MOBILE_LOGOUT_TPS
	 */

	private void logout() {
		try {

			settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// 将请求参数封装成实体对象,并转换成json字符串
			Map<String, Object> params2 = new HashMap<String, Object>();
			Map<String, String> params3 = new HashMap<String, String>();
			params3.put("telephoneNumber", settings.getString("phoneNumber_user", ""));
			params2.put("requestEntity", params3);
			params2.put("type", "MOBILE_LOGOUT_TPS");
			Gson gson = new Gson();
			StringEntity entity = new StringEntity(gson.toJson(params2));
			params.setBodyEntity(entity);
			params.setContentType("application/json;charset=UTF-8");// 设置contenType
			// 30 s timeout, in milliseconds.
			http.configTimeout(30 * 1000);// 设置请求超时时间
			http.send(HttpRequest.HttpMethod.POST,
					"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// The body is stored in msgs before signalling, because case 2 in
							// handler parses msgs rather than the message.
							msgs = responseInfo.result;
							handler.sendEmptyMessage(2);
						}

						@Override
						public void onFailure(HttpException error, final String msg) {
							// The failure text is kept in msgs, but case 3 shows only a fixed
							// toast.
							msgs = msg;
							handler.sendEmptyMessage(3);
						}
					});
		} catch (Exception e) {
			// Errors while building the request, such as from StringEntity, are only printed; the
			// caller still clears preferences and goes to login.
			e.printStackTrace();
		}

	}
}
