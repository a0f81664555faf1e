package com.brilarix.app.tps.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 版本更新服务: isDownLoading表示新版本安装包正在下载
 */
public class VersionService extends Service {

	public static boolean isDownLoading = false;

	public boolean isDownLoading() {
		return isDownLoading;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
