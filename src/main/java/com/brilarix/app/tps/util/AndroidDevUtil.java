/*
 * Reads device details through Android system services: SIM state and line number, default display
 * width and the app's own version name. chickSIMStates calls getPhoneNumber only when the SIM is
 * ready and shows a toast otherwise, so it needs a context that can show a Toast.
 */
package com.brilarix.app.tps.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 功能说明:App 手机 设备工具类 获取手机信息
 *
 */
public class AndroidDevUtil {
	
	/**
	 * 功能说明:判断Sim卡状态
	 * @return
	 */
	public static String chickSIMStates(Context context){ 
        TelephonyManager telmanager=(TelephonyManager)     
        context.getSystemService(Context.TELEPHONY_SERVICE); 
        int  phoneNumberState= telmanager.getSimState();
        String myPhone="";
        // An absent SIM or any other non-ready state leaves myPhone empty, so callers get ""
        // rather than null.
        switch(phoneNumberState){ 

        case TelephonyManager.SIM_STATE_ABSENT:
        	Toast.makeText(context, "无SIM卡", Toast.LENGTH_LONG).show();
             break; 

        case TelephonyManager.SIM_STATE_READY:
             myPhone=getPhoneNumber(context);
             break; 
        default :
        	Toast.makeText(context, "SIM卡被锁定或未知状态", Toast.LENGTH_LONG).show();
        break;
        } 
        return myPhone;
   } 
	
	/**
	 * 功能说明:获取电话号
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String temp=mTelephonyMgr.getLine1Number();
		String phoneNumber="";
		if(temp != null){
			// replace swaps every occurrence of "+861", not only a leading one; a null line number
			// yields "".
			phoneNumber=temp.replace("+861", "1");
		}
		return phoneNumber;
	}
	
	/**
	 * 功能说明:获得屏幕宽度
	 * @return
	 */
	public static int getScreenWidth(Context context){
		WindowManager manager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display=manager.getDefaultDisplay();
		return display.getWidth();
	}
	
	public static String getVersionNumber(Context context) {
		PackageManager manager = context.getPackageManager();
		String version = null;
		try {
			PackageInfo mPackageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			version =  mPackageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	
}
