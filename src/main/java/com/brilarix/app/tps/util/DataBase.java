/*
 * Builds SQL text for a local store of orders, vehicle locations, page settings and the login
 * phone number, and opens the user1.db file through SQLiteOpenHelper. Only the two table-existence
 * checks run queries themselves. Every other method returns a statement string that the caller
 * must execute on a database it obtains. onCreate creates no tables, so the matching create
 * statement has to run before any insert, update or delete against that table. Text values pass
 * through quote, while the settings statements write the booleans as bare 1 and 0 through two
 * instance fields shared by insertSetState and changeSetState.
 */
package com.brilarix.app.tps.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * 类描述:
 * 数据库相关操作
 * 
 *
 */
public class DataBase extends SQLiteOpenHelper {
	
	public static final String DATQDB = "user1.db";//数据库名
	static final int VERSION = 1;//数据库版本
	/**
	 * Removes every row of ongoingorder and leaves the table in place; deleteDealTableAllData
	 * hands it out.
	 */
	private String deletedealtable = "delete from ongoingorder;";
	/**
	 * Because of "if not exists", running this again on an existing file leaves the table and its
	 * rows untouched.
	 */
	private String pagestate="create table if not exists setstate(voiceOnOff boolean,messageOnOff boolean);";
	/**
	 * Set on every call to insertSetState or changeSetState, so it only ever holds the value of
	 * the latest statement built.
	 */
	private String voicestate=null;
	private String messagestate=null;
	
	public static final String DEALTABLE = "ongoingorder";//订单表
	public static final String setstatetable="setstate";
	/**
	 * Uses the same column list as ongoingorder, so either table name can be passed to
	 * insertDealTable.
	 */
	public static final String HAVEDEALTABLE = "haveorder";//已完成的订单表
	public static final String userLoginphonenumtable="userLoginPhoneNum";//登录用户手机号表。

	public DataBase(Context context) {
		super(context, DATQDB, null, VERSION);
	}

	/**
	 * No schema is made here; tables appear only when callers execute the strings from the create
	 * methods.
	 */
	public void onCreate(SQLiteDatabase db) {
		Log.d("DataBase----------------", "公司maven管理，不合理要求");
		
	}

	/**
	 * Has an empty body, so raising VERSION would leave an existing file's tables as they are.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DataBase----------------", "公司maven管理，不合理要求");

	}
	
	/**
	 * Opens a second helper on the same user1.db and counts sqlite_master entries of type table
	 * named haveorder. A count of 1 returns true and 0 returns false; any exception is printed and
	 * also yields false.
	 */
	public Boolean tableIsExsit(Context context) {
		Boolean ret = false;
		try {
			DataBase db = new DataBase(context);
			SQLiteDatabase sqlite = db.getReadableDatabase();
			String sql = "select count(*) as count from sqlite_master where type ='table' and name =" + "'" + HAVEDEALTABLE + "'" + ";";
			Cursor cur = sqlite.rawQuery(sql, null);
			// A count(*) query without grouping returns exactly one row, so this loop body runs
			// once.
			while(cur.moveToNext()){
				if(cur.getInt(cur.getColumnIndex("count")) >0){
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Does the same check as tableIsExsit, but for ongoingorder.
	 */
	public Boolean ontableExsit(Context context) {
		Boolean ret = false;
		try {
			DataBase db = new DataBase(context);
			SQLiteDatabase sqlite = db.getReadableDatabase();
			String sql = "select count(*) as count from sqlite_master where type ='table' and name =" + "'" + DEALTABLE + "'" + ";";
			Cursor cur = sqlite.rawQuery(sql, null);
			while(cur.moveToNext()){
				if(cur.getInt(cur.getColumnIndex("count")) >0){
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 
	 * (创建处理中订单表)
	 */
	public String createDealTable(){
		// Has 31 text columns, and their order matters because insertDealTable supplies values by
		// position without a column list.
		String dealTabel = "create table if not exists ongoingorder" + "(userPhone varchar(40),orderNumber varchar(40),startCity varchar(40),"
		 + "startArea varchar(40),beginRouteDetail varchar(50),endCity varchar(40)," +
				"endArea varchar(40),endRouteDetail varchar(50),bizType varchar(1),midRoute varchar(100)," +
				"fee varchar(10),orderstate varchar(20),score varchar(10),price varchar(10),useDate varchar(20)," +
				"startDate varchar(20),endDate varchar(20),aging varchar(40),argument varchar(20),quotationNumber varchar(40)," +
				"quoteEndTime varchar(40),nowServerTime varchar(40),load varchar(40),volume varchar(40)," +
				"payType varchar(40),payPrice varchar(40),cargoName varchar(40),valuegoods varchar(40),addService varchar(40)," +
				"contact varchar(20),contactTelephone varchar(20)" + ");";
		return dealTabel;
	}
	
	public String createhaveDealTable(){
		String donedealTabel = "create table if not exists haveorder" + "(userPhone varchar(40),orderNumber varchar(40),startCity varchar(40),"
		 + "startArea varchar(40),beginRouteDetail varchar(50),endCity varchar(40)," +
				"endArea varchar(40),endRouteDetail varchar(50),bizType varchar(1),midRoute varchar(100)," +
				"fee varchar(10),orderstate varchar(20),score varchar(10),price varchar(10),useDate varchar(20)," +
				"startDate varchar(20),endDate varchar(20),aging varchar(40),argument varchar(20),quotationNumber varchar(40)," +
				"quoteEndTime varchar(40),nowServerTime varchar(40),load varchar(40),volume varchar(40)," +
				"payType varchar(40),payPrice varchar(40),cargoName varchar(40),valuegoods varchar(40),addService varchar(40)," +
				"contact varchar(20),contactTelephone varchar(20)" + ");";
		return donedealTabel;
	}
	  
	/**
	 * 
	 * (向订单表中插入数据)
	 */
	public String insertDealTable(String userPhone,String orderNumber,String startCity,String startArea,String startDetail,String endCity,
			String endArea,String endDetail,String bizType,String midRoute,String fee,String orderstate,
			String score,String price,String useDate,String startDate,String endDate,String aging,String argument,
			String quotationNumber,String quoteEndTime,String nowServerTime,String load,String volume,
			String payType,String payPrice,String cargoName,String valuegoods,String addService,
			String contact,String contactTelephone,String tablename){
		// tablename is spliced in unquoted, so it must be a literal table name such as DEALTABLE
		// or HAVEDEALTABLE. The 31 values follow the parameter order, which matches the columns,
		// with startDetail filling beginRouteDetail and endDetail filling endRouteDetail.
		String insertUserDeal = "insert into "+tablename+" values(" + quote(userPhone) +","+ quote(orderNumber)+","+
				quote(startCity)+","+quote(startArea)+","+quote(startDetail)+","+quote(endCity)+","+quote(endArea)+","+quote(endDetail)+","+
				quote(bizType)+","+quote(midRoute)+","+quote(fee)+","+quote(orderstate)+","+quote(score)+","+quote(price)+","+quote(useDate)+","+
				quote(startDate)+","+quote(endDate)+","+quote(aging)+","+quote(argument)+","+quote(quotationNumber)+","+quote(quoteEndTime)+","+
				quote(nowServerTime)+","+quote(load)+","+quote(volume)+","+quote(payType)+","+quote(payPrice)+","+quote(cargoName)+","+quote(valuegoods)+","+
				quote(addService)+","+quote(contact)+","+quote(contactTelephone)+");";
		return insertUserDeal;
	}

	private static String quote(String value) {
		// String.valueOf turns null into the text "null", so a null argument is stored as that
		// four-letter string rather than SQL NULL. sqlEscapeString wraps the value in single
		// quotes and doubles any inner quote, e.g. O'Brien becomes 'O''Brien'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 
	 * (清空订单表中的数据)
	 */
	public String deleteDealTableAllData(){
		return deletedealtable;
	}
	
	/**
	 * 创建坐标存储表
	 */
	public String createLocationTable() {
		// Has ten columns, in the order that insertLocationTable supplies its values.
		String locationTabel = "create table if not exists userloc" + "(carNum varchar(10),phoneNum varchar(11),province varchar(15),city varchar(15),county varchar(10)," +
				  			"countyNum int,lon float,lai float,carAddress varchar(30),time datetime" + ");";
		return locationTabel;
	}
	
	/**
	 * 
	 * 
	 * @param carNum 车牌号
	 * @param phoneNum 手机号
	 * @param province 请求时的地区。
	 * @param carAddress 车辆最后一次位置。
	 * @param datatime 时间
	 */
	public String insertLocationTable(String carNum,String phoneNum,String province,String city,String county,String countyNum,double lon,double lai,String carAddress,String datatime){
		// lon and lai are formatted with Double.toString and then quoted, e.g. 116.4 becomes
		// '116.4'. countyNum arrives as a String and is quoted the same way.
		String inseartData = "insert into userloc values(" + quote(carNum) + ","+ quote(phoneNum) + "," + quote(province) + "," + quote(city) + "," +
				              quote(county) + "," + quote(countyNum) + "," + quote(Double.toString(lon)) + "," + quote(Double.toString(lai)) + "," +
				              quote(carAddress) + "," + quote(datatime) + ");";
		return inseartData;
	}
	
	/**
	 * 创建存储页面声音状态开关的数据表
	 */
	public String createSetStateTable() {
		return pagestate;
	}

	/**
	 * 添加页面状态
	 * @param voiceOnOff
	 * @param messageOnOff
	 */
	public String insertSetState(boolean voiceOnOff,boolean messageOnOff) {
		// Example: insertSetState(true, false) yields "insert into setstate values(1,0);". The
		// table has no key, so each execution adds another row.
		if(voiceOnOff){
			voicestate="1";
		}else{
			voicestate="0";
		}
		if(messageOnOff){
			messagestate="1";
		}else{
			messagestate="0";
		}
		String insertSetState= "insert into setstate values(" + voicestate + "," + messagestate + ");";
		return insertSetState;
	}
	
	/**
	 * 更改页面状态
	 * @param voiceOnOff
	 * @param messageOnOff
	 */
	public String changeSetState(boolean voiceOnOff,boolean messageOnOff) {
		voicestate="";
		messagestate="";
		if(voiceOnOff){
			voicestate="1";
		}else{
			voicestate="0";
		}
		if(messageOnOff){
			messagestate="1";
		}else{
			messagestate="0";
		}
		// The statement has no where clause, so every row in setstate receives the new pair of
		// values.
		String changesetstate="update setstate set voiceOnOff="+voicestate+",messageOnOff="+messagestate+";";
		return changesetstate;
	}
	
	//创建用户手机号表
	
	public String createUserLoginPhoneNumTable(){
		
		String userLoginPhoneNumTable="create table if not exists userLoginPhoneNum" +
								"(phonenum varchar(20));";
		return userLoginPhoneNumTable;
	}
	
	//删除保存的用户手机号
	public String deleteUserLoginPhoneNum(){	
	    // Running this before insertUserLoginPhoneNum leaves exactly one stored number.
	    String deleteusertable="delete from userLoginPhoneNum;";
	    return deleteusertable;
	}
	
	//向里面添加用户的手机号
	public String insertUserLoginPhoneNum(String phoneNumber){
		
		// The number is escaped by quote, so a null argument becomes the text "null".
		String userPhoneNum="insert into userLoginPhoneNum values(" +quote(phoneNumber) +");"; 
		return userPhoneNum;
	}

}
