/*
 * Two static helpers with no shared state.
 */
package com.brilarix.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 取控件中输入的文字(去掉首尾空格)
	 */
	public static String getViewStrValue(TextView view) {
		// A text of only spaces comes back as "".
		return view.getText().toString().trim();
	}

	/**
	 * 弹出只有确定按钮的提示框
	 */
	public static void alert(Activity activity, String message) {
		// A null listener on the positive button just closes the dialog; the activity must still
		// be showing for show to work.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
