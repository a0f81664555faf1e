/*
 * Holds shared constants for the TPS network calls. Every endpoint URL constant is set to
 * TPS_HOST, so the URL does not tell operations apart; each operation is named by a matching
 * *_TYPE string instead. A second group of short codes sits under the scale-binding heading.
 * loading_process is a mutable static int shared by anything that reads or writes it.
 */
package com.brilarix.app.tps.net;

public class NetConstants {
	
	// 正式uri
	 public static final String TPS_HOST = "http://tpsmsg.carrier.example/msg/webservice/forwardTpsServer/dealForwardMesssage";
	/**
	 * Backup host; no other constant in this class refers to it.
	 */
	public static final String TPS_HOST_BAK = "http://192.168.67.12:8580/esb2/rs/ESB_TPSAPP2ESB_INTERFACE_LIST_TPS";

	/**
	 * Each of these endpoint names is an alias of TPS_HOST, so changing TPS_HOST moves all of them
	 * at once.
	 */
	public static final String LOGOUT = TPS_HOST;

	public static final String LOGIN = TPS_HOST;

	public static final String LOC_UPDATE = TPS_HOST;

	public static final String EDIT_MY_INFO = TPS_HOST;

	public static final String REGIST_FAST = TPS_HOST;

	public static final String COOPREA_LIST = TPS_HOST;

	public static final String GET_CODE = TPS_HOST;

	public static final String VERSION_OPDEATE = TPS_HOST;

	public static final String REBACK_LINE = TPS_HOST;

	public static final String DEAL_RECEIPT = TPS_HOST;

	public static final String INDENT_DETAIL = TPS_HOST;

	public static final String TRANSACTIONINFO = TPS_HOST;

	public static final String CONFIRMSTART = TPS_HOST;

	public static final String CONFIRMARRIVE = TPS_HOST;

	public static final String CONFIRMCARRIER = TPS_HOST;

	public static final String MOBILE_PERSON = TPS_HOST;

	public static final String DealCaseFragment = TPS_HOST;

	public static final String DealCaseFragment_HOUSE = TPS_HOST;
	
	// 接口调用类型
	public static final String LOGOUT_TYPE = "MOBILE_LOGOUT_TPS";
	/**
	 * Each value pairs by name with a URL constant above. COOPREA_DETAIL breaks the _TYPE suffix
	 * pattern, and INDENT_DETAIL and MOBILE_PERSON have no type constant here.
	 */
	public static final String LOGIN_TYPE = "TPS_LOGIN_MOBILE";
	public static final String LOC_UPDATE_TYPE = "MOBILE_TRACE_TPS";
	public static final String EDIT_MY_INFO_TYPE = "MOBILE_FULLREGISTER_TPS";
	public static final String REGIST_FAST_TYPE = "MOBILE_FASTREGISTER_TPS";
	public static final String COOPREA_LIST_TYPE = "MOBILE_TRADELIST_TPS";
	public static final String COOPREA_DETAIL = "MOBILE_TRADEDETAIL_TPS";
	public static final String GET_CODE_TYPE = "TPS_GENPWDCODE_MOBILE";
	public static final String VERSION_OPDEATE_TYPE = "MOBILE_QUERYVERSION_TPS";
	public static final String REBACK_LINE_TYPE = "MOBILE_INPUTRETURN_TPS";
	public static final String DEAL_RECEIPT_TYPE = "MOBILE_RECEIPT_TPS";
	public static final String TRANSACTIONINFO_TYPE = "MOBILE_TRANSACTIONINFO_TPS";
	public static final String CONFIRMSTART_TYPE = "MOBILE_DRIVERSTART_TPS";
	public static final String CONFIRMARRIVE_TYPE = "MOBILE_DRIVERSTATEARRIVAL_TPS";
	public static final String CONFIRMCARRIER_TYPE = "MOBILE_DETERMINECARRIER_TPS";
	public static final String DealCaseFragment_TYPE = "MOBILE_PRICELIST_TPS";
	public static final String DealCaseFragment_HOUSE_TYPE = "MOBILE_SOURCEINFORMATION_TPS";
	
	
	//电子秤绑定
	public static int loading_process = 0;
	/**
	 * Short command codes, each a letter, a dash and a digit; the T- codes share a prefix and
	 * differ only by digit, as noted inline.
	 */
	public static final String GPS_SET_TYPE="S-0";
	public static final String SHOT_OFF_DEVICE_TYPE="L-0";
	public static final String SEND_ALL_ORDER_NUMBER="A-0";
	public static final String GET_ORDER_TYPE= "T-2"; //获取当前订单
	public static final String SEND_ORDER_TYPE="T-3"; //发送订单
	public static final String SEND_FAILED_TYPE= "T-1"; //任务下发失败
	public static final String SEND_SUCCESS_TYPE= "T-0"; //任务下发完成
	
	// testUri
	public static final String TESTURI = "http://tpsmsg.carrier.example/msg/webservice/forwardTpsServer/dealForwardMesssage/webservice/tpsMobileRest/test";
}
