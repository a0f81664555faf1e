/*
 * Keeps app-wide mutable state in public static fields: feature flags, UI handles, storage folder
 * names and login or work status, all shared by any code that reads or writes them.
 */
package com.brilarix.app.tps.util;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;

/**
 * 功能说明： 常量类  ，常用常量字段
 *
 */
public class Constant {
	public static String appName="dpm";
	public static String osType="android";
	public static int TIMEOUTNUM=0;
	public static boolean DPMNEWS=false;
	public static boolean DPMBACKLOG=false;
	public static boolean DPMNOTICE=false;
	public static boolean DPMTONG=false;
	public static boolean DPMBI=false;
	public static boolean DPMTEL=false;
	public static boolean DPMDLP=false;
	public static boolean DPMMAIL=false;
	/**
	 * Static UI references outlive any one screen and stay set until something overwrites them.
	 */
	public static FragmentManager fm;
	
	public static TabHost tabHost;
	
	// 下载文件默认路径
	public static  String DOWNLOADFILE = "/BRILARIX/";
	public static  String DOWNLOADSAVE = "/DEPPONFILE/";
	
	//卡片模式保存到本地路径
	public static  String CARDSSAVE = "/DEPPONCARDS/";
	
	//数据库路径
	public static  String DBFILE = "/DEPPONDB/";
	/**
	 * Database file name, kept apart from its DBFILE folder.
	 */
	public static  String DATABASE = "mobile.db";
	
	
	//是否有新版本
	public static boolean hasNewVersion = false;
	/**
	 * 当前页网址
	 */
	public static String CUR_WEB_URL = "";
	
	/**
	 * 当前页 标题
	 */
	public static String CUR_WEB_TITLE = "";
	
	// 当前所在页面
	public static String currentPage = "";
	
	public static boolean isHomePage = false;
	
	// 是否已经登录
	public static boolean ISLOGIN = false;
	
	// 当前是否需要进行案例审核
	 public static boolean isCaseCheck = false;
	 
	 public static Uri mOpenFile=null;
	 
	 /**
	  * Starts true, unlike the other status flags, which start false.
	  */
	 public static boolean isQuit = true;
	 
	 
	 // 当前是否开开始工作
	 public static boolean isWork=false;
	
	 /**
	  * The only instance state here; it needs a Constant object, unlike every other field.
	  */
	 public String downloadFileName = "";

	 public String getDownloadFileName() {
		return downloadFileName;
	}

	 public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
	

}
