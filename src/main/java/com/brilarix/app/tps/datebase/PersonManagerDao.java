/*
 * Caches the user's profile, vehicle details and route cities in one SQLite table, personInfo, and
 * converts between its 33 columns and UserBeanEntity. Each method opens its own DataBase helper,
 * gets a writable database, runs one statement and keeps the helper and database in shared fields
 * that every call overwrites. The read, insert and delete methods close both before they return.
 * createPersonInfoCacheTable must run before any other method, because they all assume the table
 * exists. Rows are matched by phoneNumber only by convention: the schema has no primary key or
 * unique constraint.
 */
package com.brilarix.app.tps.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.bean.UserBeanEntity;
import com.brilarix.app.tps.util.DataBase;

/**
 * 个人信息表管理类
 * 
 * 该类管理个人信息表
 */
public class PersonManagerDao {
	/**
	 * Set from db.getWritableDatabase() at the start of each method and replaced on the next call,
	 * rather than held open between calls.
	 */
	private SQLiteDatabase sqlite;  //SQLiteDatabase
	private DataBase db;    //数据库操作
	private Context mContext;
	/**
	 * This is a new IApplication built here, not the running Application object; updateState reads
	 * the phone number it writes from this instance.
	 */
	private IApplication application;   //全局application
	
	/***
	 * personInfo: phoneNumber varchar(20)
	 * 				,billNumber varchar(20)
	 * 				,score integer
	 * 				,credit integer
	 * 				,rank integer
	 * 				,vehicleNo varchar(40)
	 * 				,vehicleModel varchar(40)
	 * 				,vehicleLength float
	 * 				,vehicleVolume float
	 * 				,vehicleWeight float
	 * 				,money float
	 * 				,bidCount integer
	 * 				,isAgreen varchar(1)
	 * 				,approvalOtioin varchar(100)
	 * 				,participationCount integer
	 * 				,producingArea varchar(10)
	 * 				,carBrand varchar(20)
	 * 				,driverName varchar(20)
	 * 				,driverNo varchar(20)
	 * 				,usesType varchar(20)
	 * 				,lineCity0 varchar(20)
	 * 				,startCity1 varchar(20)
	 * 				,startCity2 varchar(20)
	 * 				,startCity3 varchar(20)
	 * 				,startCity4 varchar(20)
	 * 				,startCity5 varchar(20)
	 * 				,endCity1 varchar(20)
	 * 				,endCity2 varchar(20)
	 * 				,endCity3 varchar(20)
	 * 				,endCity4 varchar(20)
	 * 				,endCity5 varchar(20)
	 * 				,status varchar(20)
	 * 				,regDate varchar(10);
	 * 
	 */
	public PersonManagerDao(Context context) {
		// Only stores the context; no database is opened until a method runs.
		this.mContext = context;
		application = new IApplication();
	}

	/**
	 * 创建个人信息表
	 * 
	 */
	public void createPersonInfoCacheTable() {
		// Each call builds a new helper instead of reusing the previous one.
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// create table if not exists
		StringBuffer createSql = new StringBuffer();
		// Columns are declared in the order that the positional insert binds its 33 values. A
		// column added or moved here must be matched in insertPersonDate2Table's argument list.
		// Because of "if not exists", repeated calls do nothing once the table is present, but
		// they also never change the columns of an existing table.
		createSql.append("create table if not exists personInfo(")
			.append("phoneNumber varchar(20)")
			.append(",billNumber varchar(20)")
			.append(",score integer")
			.append(",credit integer")
			.append(",rank integer")
			.append(",vehicleNo varchar(40)")
			.append(",vehicleModel varchar(40)")
			.append(",vehicleLength float")
			.append(",vehicleVolume float")
			.append(",vehicleWeight float")
			.append(",money float")
			.append(",bidCount integer")
			.append(",isAgreen varchar(1)")
			.append(",approvalOtioin varchar(100)")
			.append(",participationCount integer")
			.append(",producingArea varchar(10)")
			.append(",carBrand varchar(20)")
			.append(",driverName varchar(20)")
			.append(",driverNo varchar(20)")
			.append(",usesType varchar(20)")
			.append(",lineCity0 varchar(20)")
			.append(",startCity1 varchar(20)")
			.append(",startCity2 varchar(20)")
			.append(",startCity3 varchar(20)")
			.append(",startCity4 varchar(20)")
			.append(",startCity5 varchar(20)")
			.append(",endCity1 varchar(20)")
			.append(",endCity2 varchar(20)")
			.append(",endCity3 varchar(20)")
			.append(",endCity4 varchar(20)")
			.append(",endCity5 varchar(20)")
			.append(",status varchar(20)")
			.append(",regDate varchar(10));");
		sqlite.execSQL(createSql.toString());
		sqlite.close();
		db.close();
	}

	/**
	 * 向个人信息表中插入数据
	 * 
	 */
	public void insertPersonDate2Table(UserBeanEntity userBean) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// insert into values
		String insertData="insert into personInfo values("
						+"?,?,?,?,?,?,?,?,?,?,"
						+"?,?,?,?,?,?,?,?,?,?,"
						+"?,?,?,?,?,?,?,?,?,?,"
						+"?,?,?);";
		// Values are bound by position in declared column order. Every value goes through
		// String.valueOf, so numbers are bound as text, which SQLite converts under the
		// integer/float column affinity when it looks numeric, and a null getter result becomes
		// the text "null". Each call adds a new row, even when a row with the same phoneNumber
		// already exists.
		sqlite.execSQL(insertData, new Object[] {
						String.valueOf(userBean.getPhoneNumber()),
						String.valueOf(userBean.getBillNumber()),
						String.valueOf(userBean.getScore()),
						String.valueOf(userBean.getCredit()),
						String.valueOf(userBean.getRank()),
						String.valueOf(userBean.getVehicleNo()),
						String.valueOf(userBean.getVehicleModel()),
						String.valueOf(userBean.getVehicleLength()),
						String.valueOf(userBean.getVehicleVolume()),
						String.valueOf(userBean.getVehicleWeight()),
						String.valueOf(userBean.getMoney()),
						String.valueOf(userBean.getBidCount()),
						String.valueOf(userBean.getIsAgreen()),
						String.valueOf(userBean.getApprovalOtioin()),
						String.valueOf(userBean.getParticipationCount()),
						String.valueOf(userBean.getProducingArea()),
						String.valueOf(userBean.getCarBrand()),
						String.valueOf(userBean.getDriverName()),
						String.valueOf(userBean.getDriverNo()),
						String.valueOf(userBean.getUsesType()),
						String.valueOf(userBean.getLineCity0()),
						String.valueOf(userBean.getStartCity1()),
						String.valueOf(userBean.getStartCity2()),
						String.valueOf(userBean.getStartCity3()),
						String.valueOf(userBean.getStartCity4()),
						String.valueOf(userBean.getStartCity5()),
						String.valueOf(userBean.getEndCity1()),
						String.valueOf(userBean.getEndCity2()),
						String.valueOf(userBean.getEndCity3()),
						String.valueOf(userBean.getEndCity4()),
						String.valueOf(userBean.getEndCity5()),
						String.valueOf(userBean.getStatus()),
						String.valueOf(userBean.getRegDate()) });
		sqlite.close();
		db.close();
	}
	
	/**
	 * 获得个人信息表中信息
	 * 
	 */
	public UserBeanEntity queryPersonalInfoById(String phoneNo) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// select * from personInfo where phoneNumber = phoneNo
		Cursor cur = sqlite.query("personInfo", null,
				"phoneNumber = ?", new String[] { String.valueOf(phoneNo) }, null, null, null);
		// This entity is returned even when no row matches, so callers get an object with unset
		// fields rather than null.
		UserBeanEntity userBean = new UserBeanEntity();
		// Each matching row overwrites the same entity, so when there are duplicate phone numbers
		// the last row the cursor returns wins. getString converts integer and float columns to
		// text for the string setters.
		while (cur.moveToNext()) {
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
		sqlite.close();
		db.close();
		return userBean;
	}
	
	/**
	 * 删除个人信息表中id对应的数据
	 * 
	 */
	public void deletePersonalInfo(String phoneNo) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// delete from personInfo where phoneNumber = ?;
		String deleteMessageSql="delete from personInfo where phoneNumber = ?;";
		// Removes every row with this phone number, including duplicates left by repeated inserts.
		sqlite.execSQL(deleteMessageSql, new Object[] { phoneNo });
		sqlite.close();
		db.close();
	}
	
	/**
	 * 删除个人信息表中所有数据
	 * 
	 */
	public void deleteAllPersonalInfo() {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// delete from personInfo;
		String deleteAllMessageSql="delete from personInfo;";
		// Empties the table but keeps it, so inserts work afterwards without calling
		// createPersonInfoCacheTable again.
		sqlite.execSQL(deleteAllMessageSql);
		sqlite.close();
		db.close();
	}

	/**
	 * 向个人信息表中更新数据
	 * 
	 */
	public void updateState(String tel,UserBeanEntity userBean) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// update personInfo values
		ContentValues cv = new ContentValues();
		// phoneNumber is taken from the IApplication instance, not from userBean or tel. A row
		// matched by tel is therefore rewritten to carry that number, for example a row for tel X
		// takes the application's number Y.
		cv.put("phoneNumber", application.getUserPhoneNumber());
		cv.put("billNumber", userBean.getBillNumber());
		cv.put("score", userBean.getScore());
		cv.put("credit", userBean.getCredit());
		cv.put("rank", userBean.getRank());
		cv.put("vehicleNo", userBean.getVehicleNo());
		cv.put("vehicleModel", userBean.getVehicleModel());
		cv.put("vehicleLength", userBean.getVehicleLength());
		cv.put("vehicleVolume", userBean.getVehicleVolume());
		cv.put("vehicleWeight", userBean.getVehicleWeight());
		cv.put("money", userBean.getMoney());
		cv.put("bidCount", userBean.getBidCount());
		cv.put("isAgreen", userBean.getIsAgreen());
		cv.put("approvalOtioin", userBean.getApprovalOtioin());
		cv.put("producingArea", userBean.getProducingArea());
		cv.put("carBrand", userBean.getCarBrand());
		cv.put("driverName", userBean.getDriverName());
		cv.put("driverNo", userBean.getDriverNo());
		cv.put("usesType", userBean.getUsesType());
		cv.put("lineCity0", userBean.getLineCity0());
		cv.put("startCity1", userBean.getStartCity1());
		cv.put("startCity2", userBean.getStartCity2());
		cv.put("startCity3", userBean.getStartCity3());
		cv.put("startCity4", userBean.getStartCity4());
		cv.put("startCity5", userBean.getStartCity5());
		cv.put("endCity1", userBean.getEndCity1());
		cv.put("endCity2", userBean.getEndCity2());
		cv.put("endCity3", userBean.getEndCity3());
		cv.put("endCity4", userBean.getEndCity4());
		cv.put("endCity5", userBean.getEndCity5());
		// participationCount and status are not put into the values, so the update leaves those
		// columns as they were stored.
		cv.put("regDate", userBean.getRegDate());
		// Changes every row whose phoneNumber equals tel. If none match, nothing is written and no
		// row is inserted.
		sqlite.update("personInfo", cv, "phoneNumber"+ "=?", new String[] { String.valueOf(tel) });
	}

}
