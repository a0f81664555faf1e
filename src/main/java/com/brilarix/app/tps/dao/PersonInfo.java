/*
 * Keeps driver and vehicle profiles in a SQLite table, one row per insert, with every column
 * stored as text and looked up by phone number. The static createTable builds the schema from the
 * column-name constants, and allColumns lists the same names for queries. The other methods work
 * only on an instance made with the Context constructor, because they use the DataBase helper that
 * constructor creates. insert and updatePersonInfo copy each UserBeanEntity field into
 * ContentValues under its constant; queryPersonInfoById copies them back; checkPersonInfoById
 * counts matching rows. closeDB releases the helper, after which that instance can no longer reach
 * the database.
 */
package com.brilarix.app.tps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.app.tps.bean.UserBeanEntity;
import com.brilarix.app.tps.util.DataBase;

public class PersonInfo {

	public static final String TBL_NAME = "personInfo";
	/**
	 * Autoincrement key. It is also passed to insert as the null-column hack, so an empty
	 * ContentValues would still insert a row with NULLs.
	 */
	public static final String TBL_ID = "_id";
	//手机号码
	public static final String TELPHONENUMBER="phoneNumber";
	//注册回单号
	public static final String BILLNUMBER="billNumber";
	//综合评分
	public static final String SCORE="score";
	//诚信度
	public static final String CREDIT="credit";
	//等级
	public static final String RANK="rank";
	//车牌号码
	public static final String VEHICLENO="vehicleNo";
	//车辆型号
	public static final String VehicleModel="vehicleModel";
	//车辆长度
	public static final String VehicleLength="vehicleLength";
	//车辆容量
	public static final String VehicleVolume="vehicleVolume";
	//车辆载重
	public static final String VehicleWeight="vehicleWeight";
	//现金余额
	public static final String Money="money";
	//竞标次数
	public static final String BidCount="bidCount";
	//风险警告信息是否同意
	public static final String IsAgree="isAgreen";
	//审批意见
	public static final String ApprovalOTion="approvalOtioin";
	//参与竞价次数
	public static final String ParticpationCount="participationCount";
	//配载所属区域
	public static final String ProductArea="producingArea";
	//车辆品牌
	public static final String CarBrand="carBrand";
	//司机姓名
	public static final String DriverName="driverName";
	//驾驶证号
	public static final String DriverNo="driverNo";
	//使用标志
	public static final String UsesType="usesType";
	//起始省-市
	public static final String LineCity="lineCity0";
	//起始城市-区县1
	public static final String StartCity1="startCity1";
	//起始城市-区县2
	public static final String StartCity2="startCity2";
	//起始城市-区县3
	public static final String StartCity3="startCity3";
	//起始城市-区县4
	public static final String StartCity4="startCity4";
	//起始城市-区县5
	public static final String StartCity5="startCity5";
	//终止城市-区县1
	public static final String EndCity1="endCity1";
	//终止城市-区县2
	public static final String EndCity2="endCity2";
	//终止城市-区县3
	public static final String EndCity3="endCity3";
	//终止城市-区县4
	public static final String EndCity4="endCity4";
	//终止城市-区县5
	public static final String EndCity5="endCity5";
	//审批状态
	public static final String Status="status";

	//注册日期
	public static final String RegData="regDate";
	
	/**
	 * Projection for both phone-number queries: all 33 data columns, with _id left out. Values are
	 * read by name through getColumnIndex, so the order here does not matter. A new column must be
	 * added here, in createTable, insert, updatePersonInfo and queryPersonInfoById.
	 */
	public static final String allColumns[] = {TELPHONENUMBER,BILLNUMBER,SCORE,CREDIT,RANK,VEHICLENO,VehicleModel,VehicleLength,VehicleVolume,VehicleWeight,Money,
		BidCount,IsAgree,ApprovalOTion,ParticpationCount,ProductArea,CarBrand,DriverName,DriverNo,UsesType,LineCity,StartCity1,StartCity2,StartCity3,StartCity4,
		StartCity5,EndCity1,EndCity2,EndCity3,EndCity4,EndCity5,Status,RegData
	};

	/**
	 * Stays null when the no-argument constructor is used; any instance method that calls
	 * getWritableDatabase on it then throws a NullPointerException.
	 */
	private DataBase dbhelp = null;

	/**
	 * Setting the field to null makes a second call a no-op. Later calls to the query methods on
	 * this instance will fail, because nothing recreates the helper.
	 */
	public void closeDB() {
		if (dbhelp != null) {
			dbhelp.close();
			dbhelp = null;
		}
	}

	/**
	 * 建表
	 * 
	 * @param db
	 *            SQLiteDatabase实例
	 */
	public static void createTable(SQLiteDatabase db) {
		// "if not exists" lets this run on every start without error. The same guard means a table
		// that already exists keeps its old columns.
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TBL_NAME);
		sb.append("(");
		// Written as a literal, but it is the same name as TBL_ID.
		sb.append("_id integer " + " primary key autoincrement,");
		// SQLite does not enforce varchar lengths; they only give the columns text affinity. A
		// phone number longer than 20 characters is still stored whole.
		sb.append(TELPHONENUMBER + " varchar(20),");
		sb.append(BILLNUMBER + " varchar(20),");
		sb.append(SCORE + " varchar(5),");
		sb.append(CREDIT + " varchar(5),");
		sb.append(RANK + " varchar(5),");
		sb.append(VEHICLENO + " varchar(7),");
		sb.append(VehicleModel + " varchar(10),");
		sb.append(VehicleLength + " varchar(5),");
		sb.append(VehicleVolume + " varchar(5),");
		sb.append(VehicleWeight + " varchar(40),");
		sb.append(Money + " varchar(10),");
		sb.append(BidCount + " varchar(5),");
		sb.append(IsAgree + " varchar(1),");
		sb.append(ApprovalOTion + " varchar(100),");
		sb.append(ParticpationCount + " varchar(5),");
		sb.append(ProductArea + " varchar(10),");
		sb.append(CarBrand + " varchar(20),");
		sb.append(DriverName + " varchar(20),");
		sb.append(DriverNo + " varchar(20),");
		sb.append(UsesType + " varchar(20),");
		sb.append(LineCity + " varchar(20),");
		sb.append(StartCity1+ " varchar(20),");
		sb.append(StartCity2 + " varchar(20),");
		sb.append(StartCity3 + " varchar(20),");
		sb.append(StartCity4 + " varchar(20),");
		sb.append(StartCity5+ " varchar(20),");
		sb.append(EndCity1 + " varchar(20),");
		sb.append(EndCity2 + " varchar(20),");
		sb.append(EndCity3 + " varchar(20),");
		sb.append(EndCity4+ " varchar(20),");
		sb.append(EndCity5 + " varchar(20),");
		sb.append(Status + " varchar(20),");
		// The last column has no trailing comma, so a new column must go before this line or be
		// given a comma here.
		sb.append(RegData + " varchar(20)");
		
		sb.append(");");

		String sql = sb.toString();
		db.execSQL(sql);

	}

	
	/**
	 * Leaves dbhelp null, so only the static createTable and closeDB are usable on such an
	 * instance.
	 */
	public PersonInfo() {

	}

	public PersonInfo(Context context) {
		dbhelp = new DataBase(context);
	}

	/**
	 * 插入数据至数据库提供方法
	 * */

	public void insert(UserBeanEntity userBean) {
		// The phone number is written as an ordinary column with no unique constraint. Inserting
		// the same profile twice creates two rows, so callers can use checkPersonInfoById first.
		SQLiteDatabase sqlitedb = dbhelp.getWritableDatabase();
		ContentValues cv = new ContentValues();	
		cv.put(TELPHONENUMBER, userBean.getPhoneNumber());
		cv.put(BILLNUMBER, userBean.getBillNumber());
		cv.put(SCORE, userBean.getScore());
		cv.put(CREDIT,userBean.getCredit());
		cv.put(RANK,userBean.getRank() );
		cv.put(VEHICLENO,userBean.getVehicleNo());
		cv.put(VehicleModel, userBean.getVehicleModel());
		cv.put(VehicleLength,userBean.getVehicleLength() );
		cv.put(VehicleVolume,userBean.getVehicleVolume() );
		cv.put(VehicleWeight, userBean.getVehicleWeight());
		cv.put(Money,userBean.getMoney());
		cv.put(BidCount,userBean.getBidCount());
		cv.put(IsAgree,userBean.getIsAgreen());
		cv.put(ApprovalOTion,userBean.getApprovalOtioin());
		cv.put(ParticpationCount,userBean.getParticipationCount());
		cv.put(ProductArea,userBean.getProducingArea());
		cv.put(CarBrand,userBean.getCarBrand());
		cv.put(DriverName,userBean.getDriverName());
		cv.put(DriverNo,userBean.getDriverNo());
		cv.put(UsesType,userBean.getUsesType());
		cv.put(LineCity,userBean.getLineCity0());
		cv.put(StartCity1,userBean.getStartCity1());
		cv.put(StartCity2,userBean.getStartCity2());
		cv.put(StartCity3,userBean.getStartCity3());
		cv.put(StartCity4,userBean.getStartCity4());
		cv.put(StartCity5,userBean.getStartCity5());
		cv.put(EndCity1,userBean.getEndCity1());
		cv.put(EndCity2,userBean.getEndCity2());
		cv.put(EndCity3,userBean.getEndCity3());
		cv.put(EndCity4,userBean.getEndCity4());
		cv.put(EndCity5,userBean.getEndCity5());
		cv.put(Status,userBean.getStatus());
		cv.put(RegData, userBean.getRegDate());
		// The row id returned by insert, or -1 on failure, is not read.
		sqlitedb.insert(TBL_NAME, TBL_ID, cv);
		sqlitedb.close();
	}
	
	/**
	 * 根据手机号码查询是否存在
	 * @param id
	 * @return
	 */
	public int checkPersonInfoById(String  id){
		// Returns the count of rows with this phone number: 0 when absent and 1 when present. The
		// count is higher if insert ran twice for the same number. String.valueOf turns a null id
		// into the text "null", so the query then looks for that literal text.
		SQLiteDatabase sqlitedb = dbhelp.getWritableDatabase();
		Cursor cur = sqlitedb.query(TBL_NAME, allColumns, TELPHONENUMBER+"=?",
				new String[] { String.valueOf(id) }, null,
				null, null);		
		return cur.getCount();
	}
	/*
	 * 判断表是否存在
	 */
	public int checkTableInfo() {
		// Asks sqlite_master whether a table named personInfo exists and returns the count, 1 or
		// 0. It does not check the table's columns.
		int x = 0;
		SQLiteDatabase sqlitedb = dbhelp.getWritableDatabase();

		Cursor cursor = sqlitedb.query("sqlite_master", new String[] { "count(*)" },
				"type='table' AND name='" + TBL_NAME + "'",null, null, null, null);
		// count(*) always yields exactly one row, so the loop body runs once.
		while (cursor.moveToNext()) {
			x = cursor.getInt(cursor.getColumnIndex("count(*)"));
		}
		cursor.moveToNext();
		return x;
	}

	/**
	 * Always returns a non-null bean. If no row matches, the bean is left as newly constructed. If
	 * several rows match, each pass overwrites the fields, so the last row the cursor returns
	 * wins.
	 */
	public UserBeanEntity queryPersonInfoById (String phoneNumber ){
		SQLiteDatabase sqlitedb = dbhelp.getWritableDatabase();
		
		// Same filter as checkPersonInfoById, written as a literal instead of TELPHONENUMBER.
		Cursor cur =sqlitedb.query(TBL_NAME, allColumns, "phoneNumber=?",
				new String[] { String.valueOf(phoneNumber) },null,null, null);	
		UserBeanEntity userBean = new UserBeanEntity();
		while (cur.moveToNext() ){
			// The literal column names here equal the values of the constants above, so renaming a
			// constant also requires changing the matching string here.
			userBean.setPhoneNumber(cur.getString(cur.getColumnIndex("phoneNumber")));
			userBean.setBillNumber(cur.getString(cur.getColumnIndex("billNumber")));
			userBean.setScore(cur.getString(cur.getColumnIndex("score")));
			userBean.setCredit(cur.getString(cur.getColumnIndex("credit")));
			userBean.setRank(cur.getString(cur.getColumnIndex("rank")));
			userBean.setVehicleNo(cur.getString(cur.getColumnIndex("vehicleNo")));
			userBean.setVehicleModel(cur.getString(cur.getColumnIndex("vehicleModel")));
			userBean.setVehicleLength(cur.getString(cur.getColumnIndex("vehicleLength")));
			userBean.setVehicleVolume(cur.getString(cur.getColumnIndex("vehicleVolume")));
			userBean.setVehicleWeight(cur.getString(cur.getColumnIndex("vehicleWeight")));
			userBean.setMoney(cur.getString(cur.getColumnIndex("money")));
			userBean.setBidCount(cur.getString(cur.getColumnIndex("bidCount")));
			userBean.setIsAgreen(cur.getString(cur.getColumnIndex("isAgreen")));
			userBean.setApprovalOtioin(cur.getString(cur.getColumnIndex("approvalOtioin")));
			userBean.setParticipationCount(cur.getString(cur.getColumnIndex("participationCount")));
			userBean.setProducingArea(cur.getString(cur.getColumnIndex("producingArea")));
			userBean.setCarBrand(cur.getString(cur.getColumnIndex("carBrand")));
			userBean.setDriverName(cur.getString(cur.getColumnIndex("driverName")));
			userBean.setDriverNo(cur.getString(cur.getColumnIndex("driverNo")));
			userBean.setUsesType(cur.getString(cur.getColumnIndex("usesType")));
			userBean.setLineCity0(cur.getString(cur.getColumnIndex("lineCity0")));
			userBean.setStartCity1(cur.getString(cur.getColumnIndex("startCity1")));
			userBean.setStartCity2(cur.getString(cur.getColumnIndex("startCity2")));
			userBean.setStartCity3(cur.getString(cur.getColumnIndex("startCity3")));
			userBean.setStartCity4(cur.getString(cur.getColumnIndex("startCity4")));
			userBean.setStartCity5(cur.getString(cur.getColumnIndex("startCity5")));
			userBean.setEndCity1(cur.getString(cur.getColumnIndex("endCity1")));
			userBean.setEndCity2(cur.getString(cur.getColumnIndex("endCity2")));
			userBean.setEndCity3(cur.getString(cur.getColumnIndex("endCity3")));
			userBean.setEndCity4(cur.getString(cur.getColumnIndex("endCity4")));
			userBean.setEndCity5(cur.getString(cur.getColumnIndex("endCity5")));
			userBean.setStatus(cur.getString(cur.getColumnIndex("status")));
			userBean.setRegDate(cur.getString(cur.getColumnIndex("regDate")));
		}
		sqlitedb.close();
		return  userBean; 
		
		
	}
	
	
	/**
	 * Finds rows by phone number and overwrites every other column. A getter that returns null
	 * writes NULL. If no row matches, nothing is changed and no row is inserted.
	 */
	public void updatePersonInfo(UserBeanEntity userBean){
		SQLiteDatabase sqlitedb = dbhelp.getWritableDatabase();
		ContentValues cv = new ContentValues();	
		// The phone number is deliberately not in the values, so the key used in the where clause
		// is never changed. Changing a user's number needs a new insert.
		cv.put(BILLNUMBER, userBean.getBillNumber());
		cv.put(SCORE, userBean.getScore());
		cv.put(CREDIT,userBean.getCredit());
		cv.put(RANK,userBean.getRank() );
		cv.put(VEHICLENO,userBean.getVehicleNo());
		cv.put(VehicleModel, userBean.getVehicleModel());
		cv.put(VehicleLength,userBean.getVehicleLength() );
		cv.put(VehicleVolume,userBean.getVehicleVolume() );
		cv.put(VehicleWeight, userBean.getVehicleWeight());
		cv.put(Money,userBean.getMoney());
		cv.put(BidCount,userBean.getBidCount());
		cv.put(IsAgree,userBean.getIsAgreen());
		cv.put(ApprovalOTion,userBean.getApprovalOtioin());
		cv.put(ParticpationCount,userBean.getParticipationCount());
		cv.put(ProductArea,userBean.getProducingArea());
		cv.put(CarBrand,userBean.getCarBrand());
		cv.put(DriverName,userBean.getDriverName());
		cv.put(DriverNo,userBean.getDriverNo());
		cv.put(UsesType,userBean.getUsesType());
		cv.put(LineCity,userBean.getLineCity0());
		cv.put(StartCity1,userBean.getStartCity1());
		cv.put(StartCity2,userBean.getStartCity2());
		cv.put(StartCity3,userBean.getStartCity3());
		cv.put(StartCity4,userBean.getStartCity4());
		cv.put(StartCity5,userBean.getStartCity5());
		cv.put(EndCity1,userBean.getEndCity1());
		cv.put(EndCity2,userBean.getEndCity2());
		cv.put(EndCity3,userBean.getEndCity3());
		cv.put(EndCity4,userBean.getEndCity4());
		cv.put(EndCity5,userBean.getEndCity5());
		cv.put(Status,userBean.getStatus());
		cv.put(RegData, userBean.getRegDate());
		String where = TELPHONENUMBER + "=?";
		// Every row sharing the phone number receives the same values.
		sqlitedb.update(TBL_NAME, cv, where,
				new String[] { String.valueOf(userBean.getPhoneNumber()) });
	}

}
