/*
 * Handles JPush broadcasts by dispatching on the intent action. A registration broadcast stores
 * the device ID in a static field, a received notification logs its title, alert and extra
 * strings, and an opened notification brings the main screen forward unless the app is already in
 * the foreground. Custom messages are ignored. Launching goes through the application context from
 * UiUtils rather than the receiver's own context.
 */
package com.brilarix.app.tps.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.brilarix.common.utils.Logger;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.model.Configuration;
import com.brilarix.app.tps.view.activity.Main2Activity;
import com.brilarix.app.tps.view.fragment.MainTabFragment;

import java.util.List;

/**
 * @类名:JPushMsgReceiver
 * @描述:极光推送广播接收器
 */
public class JPushMsgReceiver extends BroadcastReceiver {
	
	/**
	 * Static so other code can read it; it stays null until a registration broadcast reaches this
	 * receiver.
	 */
	public static String                 registrationId;
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Looked up on the first broadcast and kept for later ones handled by the same receiver
		// instance.
		if (notificationManager == null) {
			notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			registrationId = JPushInterface.getRegistrationID(context);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			// 自定义消息不做处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			printNotificationExtras(bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			onNotificationOpened();
		}

	}

	//print the extras of the notification
	private void printNotificationExtras(Bundle bundle) {
		Logger.e(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		Logger.e(bundle.getString(JPushInterface.EXTRA_ALERT));
		Logger.e(bundle.getString(JPushInterface.EXTRA_EXTRA));
	}

	//move to the proper activity when the user click a notification
	private void onNotificationOpened() {
		//判断app是否在前台
		if (isAppForeground()) {
			return;
		}
		Configuration.INSTANCE.checkBuildType();
		launchMainActivity();

	}

	public void launchMainActivity() {
		Intent intent = new Intent(UiUtils.getContext(), Main2Activity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		// NEW_TASK is needed because the start comes from a non-activity context; with the
		// MAIN/LAUNCHER pair, RESET_TASK_IF_NEEDED makes the start act like the launcher icon,
		// bringing an existing task forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		MainTabFragment.Companion.clearFragmentCache();
		UiUtils.getContext().startActivity(intent);
	}

	/**
	 * Finds the process whose name equals the package name and returns true only when its
	 * importance is IMPORTANCE_FOREGROUND; a missing ActivityManager or no matching process gives
	 * false. A separately named process of the app, such as one ending in a colon suffix, never
	 * matches because names must be equal.
	 */
	public static boolean isAppForeground() {
		Context context = UiUtils.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) return false;
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.processName.equals(mainName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

}
