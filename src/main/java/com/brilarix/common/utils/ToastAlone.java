/*
 * One static Toast is made on the first call from the application context, so it holds no
 * activity. Later calls change its text and duration and show it again.
 */
package com.brilarix.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast: 新的提示替换正在显示的提示, 不排队
 */
public class ToastAlone {

	private static Toast mToast;

	/**
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			mToast.setText(msg);
			mToast.setDuration(duration);
		}
		mToast.show();
	}
}
