/*
 * Tests length only, so a string of spaces counts as not empty.
 */
package com.brilarix.common.utils;

public class StringUtil {

	/**
	 * 字符串为null或""
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}
}
