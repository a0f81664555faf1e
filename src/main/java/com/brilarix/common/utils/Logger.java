/*
 * Thin wrapper over android.util.Log whose single-argument forms tag with "Logger", and which
 * drops null messages and anything at all when debug is false.
 */
package com.brilarix.common.utils;

import android.util.Log;

/**
 * 日志打印控制类
 * 
 */
public class Logger {
	private static final String TAG = "Logger";

	/**
	 * Compile-time constant; as true, every call below reaches Log.
	 */
	private static final boolean debug = true;

	public static void d(String sMessage) {
		d(TAG, sMessage);
	}

	public static void d(Object o) {
		// String.valueOf turns a null object into "null", so it is logged rather than dropped.
		d(String.valueOf(o));
	}

	public static void d(String sTag, String sMessage) {
		if (debug && null != sMessage) {
			Log.d(sTag, sMessage);
		}
	}

	public static void w(String sTag, String sMessage) {
		if (debug && null != sMessage) {
			Log.w(sTag, sMessage);
		}
	}

	public static void e(String sMessage) {
		if (debug && null != sMessage)
			e(TAG, sMessage);
	}

	public static void e(Object o) {
		// A Throwable is logged as its full stack trace, any other object via String.valueOf.
		e(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
	}

	public static void e(String sTag, String sMessage) {
		if (debug && null != sMessage) {
			Log.e(sTag, sMessage);
		}
	}

}
