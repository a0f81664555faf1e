/*
 * Holds request settings: page sizes, version and source tags, the JSON content type,
 * location-change thresholds and a request id. REQUESTID is generated once, when the class is
 * initialised, so every request in one process shares that same random UUID.
 */
package com.brilarix.app.tps.constant;

import com.lidroid.xutils.http.RequestParams;

import java.util.UUID;

public class TPSConstants {

	public final static String PUSH_API_KEY = "YOUR_PUSH_API_KEY";// 推送平台的 API Key
	public final static String GET_CODE_NUMBER = "10655027026002";// 验证码号码
	
	public final static int PAGE_NUM_MESSAGE = 10;
	public final static int PAGE_NUM_COOPERA = 10;
	public final static int PAGE_NUM_TRADE = 10;

	public static final String VERSION = "1.0";
	public static final String CONTENT_TYPE = "application/json;charset=UTF-8";
	public static final String SOURCESYSTEM = "TPSAPP";
	public static final String ESB_SERVICE_CODE = "ESB_TPSAPP2ESB_INTERFACE_LIST_TPS";
	public static final String REQUESTID = UUID.randomUUID().toString();
	public static final String TPS_VERSION = "1.0";
	public static final double distanceLocChange = 1000;
	/**
	 * 1000 * 60 * 5 = 300000.
	 */
	public static final int timeLocChange = 1000 * 60 * 5;
	public static final int OUT_TIME = 2000;

	/**
	 * Returns the same params object untouched and adds no header.
	 */
	public static RequestParams setRequestParamsHeader(RequestParams param) {
		return param;

	}



}
