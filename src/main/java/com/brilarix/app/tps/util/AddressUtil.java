/*
 * Shortens a string to fit a width, ending it in "...", and pads three-character strings with
 * three spaces.
 */
package com.brilarix.app.tps.util;

/**
 * 功能说明:取合适的结果字符串，若超过规定长度用"..."显示
 * 
 */
public class AddressUtil {
	private static String ellipsis = "...";
	private static String blank = "   ";
	private static String evaluation = null;
	
	/**
	 * 功能说明：超过最长字符串，加“...”
	 * @param result   字符串
	 * @param suit	           截取长度
	 * @return
	 */
	public static String cutOut(String result, int suit) {
		evaluation = result;
		if (result.length() > suit) {
			// With suit 5, "abcdefg" becomes "abcd..."; suit must be at least 1 or substring
			// throws.
			evaluation = result.substring(0, suit - 1) + ellipsis;
		} else {
			if (result.length() == 3) {
				evaluation = result + blank;
			}
		}
		return evaluation;
	}
}
