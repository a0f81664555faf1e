package com.brilarix.app.tps.net;

import android.content.Context;

/**
 * 网络访问库的全局单例, 持有应用上下文
 */
public class BOCNetLib {

	private static BOCNetLib instance;
	private final Context mContext;

	private BOCNetLib(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public static synchronized BOCNetLib getInstance(Context context) {
		if (instance == null) {
			instance = new BOCNetLib(context);
		}
		return instance;
	}
}
