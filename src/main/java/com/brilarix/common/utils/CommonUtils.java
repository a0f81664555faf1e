package com.brilarix.common.utils;

import android.widget.TextView;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 取控件中输入的文字(去掉首尾空格)
	 */
	public static String getViewStrValue(TextView view) {
		return view.getText().toString().trim();
	}
}
