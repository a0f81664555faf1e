/*
 * Base for the app's activities: onCreate builds shared helpers, registers a logout receiver, then
 * calls six abstract hooks in a fixed order. Subclasses fill in those hooks and inherit
 * page-transition helpers, a simple alert dialog, analytics calls on resume and pause, and
 * clearing of stored login data.
 */
package com.brilarix.app.tps.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.net.BOCNetLib;
import com.brilarix.app.tps.util.UpdateUtil;
import com.brilarix.common.utils.Logger;
import com.brilarix.common.utils.SharedPreferencesUtil;
import com.brilarix.common.utils.ToastAlone;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected Application app;
	protected BOCNetLib netLib;
	public int width;
	public int height;
	public AlertDialog alertdialog;
	public SharedPreferencesUtil spUtile;
	public IntentFilter intentFilter;
	public UpdateUtil mUpdateUtil;
	public abstract void loadXml();
	public abstract void init();
	public abstract void getIntentData(Bundle savedInstanceState);
	public abstract void setListener();
	public abstract void setData();
	public abstract void setOther();
	public MyBroadcastReciver mybroadcastreciver;
	@Override
	public void onStart() {
		super.onStart();
		Logger.d("onStartonStartonStartonStartonStartonStartonStartonStart");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before any content is set, so it runs ahead of the subclass hooks.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.d("创建新对象==" + this);
		netLib = BOCNetLib.getInstance(this);
		app = getApplication();
		spUtile = SharedPreferencesUtil.getinstance(this);
		alertdialog = new AlertDialog.Builder(this).create();
		mUpdateUtil = new UpdateUtil(this);
		// 注册注销广播
		intentFilter = new IntentFilter();
		// Each instance registers its own receiver on the application context, so onDestroy must
		// unregister it or the receiver and this activity stay registered.
		intentFilter.addAction("cn.abel.action.broadcast");
		mybroadcastreciver = new MyBroadcastReciver();
		this.getApplicationContext().registerReceiver(mybroadcastreciver,
				intentFilter);
		// The hooks run in this order after every field above is set, so any hook may use netLib,
		// spUtile, alertdialog and mUpdateUtil.
		loadXml();
		getIntentData(savedInstanceState);
		init();
		setListener();
		setData();
		setOther();
	}

	public void showNoAnimation() throws Exception {
		// Zero for both animation resources disables the transition; it takes effect only when
		// called right after startActivity or finish.
		this.overridePendingTransition(0, 0);// 去除跳转动画
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d("onStoponStoponStoponStoponStoponStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("onResumeonResumeonResumeonResume");
		// Paired with the call in onPause so the analytics library can time each page's session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}
	@Override
	public void onClick(View v) {

	}

	/**
	 * The button's null listener means a tap only dismisses the dialog.
	 */
	public static void alert(Activity mActivity, String mess) {
		new AlertDialog.Builder(mActivity).setTitle("提示").setMessage(mess)
				.setPositiveButton("确定", null).show();

	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, using the same application context it was
		// registered with.
		this.getApplicationContext().unregisterReceiver(mybroadcastreciver);
		super.onDestroy();
	}

	public void startBaseActivity(Intent intent) {
		startBaseActivity(intent, false);
	}

	public void startBaseActivity(Intent intent, boolean isFinish) {
		startActivity(intent);
		// Must follow startActivity directly to apply to this transition; with isFinish the
		// current activity also leaves the back stack.
		this.overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
		if (isFinish)
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 删除信息 **/
	public void removePrenfrence() {
		// Keys are overwritten with empty strings rather than removed, and loginState is stored as
		// the string "false"; commit writes synchronously before returning.
		ToastAlone.showToast(BaseActivity.this,
				"登录已失效",
				Toast.LENGTH_LONG);
		SharedPreferences settings = getSharedPreferences("settings",
				MODE_PRIVATE);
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

	/** 收到“已注销”广播时关闭当前页面 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an "action" extra equal to "已注销" closes the page; other extras are ignored.
			if(intent.getAction().equals("cn.abel.action.broadcast")){
				String author = intent.getStringExtra("action");
				if("已注销".equals(author))
					BaseActivity.this.finish();
			}
			
		}

	}
	
	
}
