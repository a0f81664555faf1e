/*
 * One preferences file named "settings", created lazily and shared by every caller. Only the first
 * caller's context is used, through its application context, so no activity is kept; later
 * contexts are ignored. getinstance is synchronized so two threads cannot create two instances.
 */
package com.brilarix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局共享的"settings"偏好设置
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;
	private final SharedPreferences settings;

	private SharedPreferencesUtil(Context context) {
		settings = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getinstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}
}
