/*
 * Caches order messages in an orderMessage SQLite table and passes them to and from callers as
 * maps keyed by column name. Each method creates a fresh DataBase helper, opens a writable
 * database, runs one statement and closes both before returning, so nothing stays open between
 * calls. createMessageCacheTable must have run before the insert, query, update or delete methods.
 * After deleteThisTable it must run again. Rows have no key column; orderNumber is used as the key
 * for lookup, marking and deletion.
 */
package com.brilarix.app.tps.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brilarix.app.tps.util.DataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManagerDao {

	private Context mContext;
	/**
	 * db and sqlite are reassigned at the start of every method, so they carry no state from one
	 * call to the next.
	 */
	private DataBase db;
	private SQLiteDatabase sqlite;

	public MessageManagerDao(Context context) {
		mContext = context;
	}

	/**
	 * 创建表
	 */
	public void createMessageCacheTable() {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		StringBuffer creatSql = new StringBuffer();
		// Fourteen text columns with no primary key. insertMessageDate2Table depends on this exact
		// column order.
		creatSql.append("create table if not exists orderMessage(")
				.append("userPhoneNumber varchar(20)")
				.append(",orderNumber varchar(44)")
				.append(",state varchar(4)")
				.append(",failureReason varchar(40)")
				.append(",orderDate varchar(20)")
				.append(",startPlace varchar(20)")
				.append(",endPlace varchar(20)")
				.append(",appointedDay varchar(20)")
				.append(",contacter varchar(20)")
				.append(",contactTelephoneNumber varchar(20)")
				.append(",transportLocation varchar(40)")
				.append(",isBid varchar(4)").append(",isChecked varchar(4)")
				.append(",receiveTime varchar(20)").append(");");
		sqlite.execSQL(creatSql.toString());
		sqlite.close();
		db.close();
	}

	/**
	 * 向数据表里插入数据
	 * 
	 * @param map
	 */
	public void insertMessageDate2Table(Map<String, Object> map) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// Positional insert with no column list: the 14 placeholders must match the table's column
		// order and count. Adding a column to the table makes this statement fail until both are
		// updated.
		String orderNumberSql = "insert into orderMessage values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
		// String.valueOf turns a missing map key into the text "null", so absent fields are stored
		// as that string, not as SQL NULL.
		sqlite.execSQL(orderNumberSql, new Object[] {
				String.valueOf(map.get("userPhoneNumber")),
				String.valueOf(map.get("orderNumber")),
				String.valueOf(map.get("state")),
				String.valueOf(map.get("failureReason")),
				String.valueOf(map.get("orderDate")),
				String.valueOf(map.get("startPlace")),
				String.valueOf(map.get("endPlace")),
				String.valueOf(map.get("appointedDay")),
				String.valueOf(map.get("contacter")),
				String.valueOf(map.get("contactTelephoneNumber")),
				String.valueOf(map.get("transportLocation")),
				String.valueOf(map.get("isBid")),
				String.valueOf(map.get("isChecked")),
				String.valueOf(map.get("receiveTime")) });
		sqlite.close();
		db.close();
	}

	/**
	 * 查询表中所有数据
	 * 
	 * @return
	 */
	public List<HashMap<String, Object>> queryMessageInfo() {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// receiveTime is compared as text. Newest-first is correct only for fixed-width formats:
		// "9:00" sorts above "10:00" because '9' > '1'.
		Cursor cursor = sqlite.query("orderMessage", null, null, null, null,
				null, "receiveTime desc");
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userPhoneNumber",
					cursor.getString(cursor.getColumnIndex("userPhoneNumber")));
			map.put("orderNumber",
					cursor.getString(cursor.getColumnIndex("orderNumber")));
			map.put("state", cursor.getString(cursor.getColumnIndex("state")));
			map.put("failureReason",
					cursor.getString(cursor.getColumnIndex("failureReason")));
			map.put("orderDate",
					cursor.getString(cursor.getColumnIndex("orderDate")));
			map.put("startPlace",
					cursor.getString(cursor.getColumnIndex("startPlace")));
			map.put("endPlace",
					cursor.getString(cursor.getColumnIndex("endPlace")));
			map.put("appointedDay",
					cursor.getString(cursor.getColumnIndex("appointedDay")));
			map.put("contacter",
					cursor.getString(cursor.getColumnIndex("contacter")));
			map.put("contactTelephoneNumber", cursor.getString(cursor
					.getColumnIndex("contactTelephoneNumber")));
			map.put("transportLocation", cursor.getString(cursor
					.getColumnIndex("transportLocation")));
			map.put("isBid", cursor.getString(cursor.getColumnIndex("isBid")));
			map.put("isChecked",
					cursor.getString(cursor.getColumnIndex("isChecked")));
			map.put("receiveTime",
					cursor.getString(cursor.getColumnIndex("receiveTime")));
			list.add(map);
		}
		sqlite.close();
		db.close();
		return list;
	}

	/**
	 * 根据选定的Id从消息数据表里查询信息
	 * 
	 * @param args
	 * @return
	 */
	public HashMap<String, Object> queryMessageInfoById(String[] args) {
		// args must hold exactly one value, for the single placeholder. Returns an empty map when
		// no row matches, and the values of the last row when several match. The map leaves out
		// userPhoneNumber, transportLocation, isBid and receiveTime.
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		HashMap<String, Object> map = new HashMap<String, Object>();
		Cursor cursor = sqlite.query("orderMessage", null,
				"orderNumber=?", args, null, null, null,null);
		while (cursor.moveToNext()) {

			map.put("orderNumber",
					cursor.getString(cursor.getColumnIndex("orderNumber")));
			map.put("state", cursor.getString(cursor.getColumnIndex("state")));
			map.put("failureReason",
					cursor.getString(cursor.getColumnIndex("failureReason")));
			map.put("orderDate",
					cursor.getString(cursor.getColumnIndex("orderDate")));
			map.put("startPlace",
					cursor.getString(cursor.getColumnIndex("startPlace")));
			map.put("endPlace",
					cursor.getString(cursor.getColumnIndex("endPlace")));
			map.put("appointedDay",
					cursor.getString(cursor.getColumnIndex("appointedDay")));
			map.put("contacter",
					cursor.getString(cursor.getColumnIndex("contacter")));
			map.put("contactTelephoneNumber", cursor.getString(cursor
					.getColumnIndex("contactTelephoneNumber")));
			map.put("isChecked",
					cursor.getString(cursor.getColumnIndex("isChecked")));
		}
		sqlite.close();
		db.close();
		return map;
	}

	/**
	 * 根据选定的Id删除数据表里的OrderNumber
	 * 
	 * @param orderNumber
	 */
	public void deleteMessageById(String orderNumber) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		String deleteMessageSql = "delete from orderMessage where orderNumber=?;";
		// Removes every row with this order number. A null argument becomes the text "null", which
		// matches nothing unless such text was stored.
		sqlite.execSQL(deleteMessageSql, new Object[] { String.valueOf(orderNumber) });
		sqlite.close();
		db.close();
	}

	/**
	 * 删除表中所有数据
	 */
	public void deleteAllMessageByBitch() {
		// Empties the table but keeps it, so inserts work afterwards without recreating it.
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		String updateMessageSql = "delete from orderMessage;";
		sqlite.execSQL(updateMessageSql);
		sqlite.close();
		db.close();
	}

	/**
	 * 更新状态isChecked为Y
	 * 
	 * @param orderNumber
	 */
	public void updateMessageStatus(String orderNumber) {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// Marks every row with this order number as checked; the other columns are unchanged.
		String updateMessageSql = "update orderMessage set isChecked=\"Y\""
				+ " where orderNumber=?;";
		Log.e("更新表", updateMessageSql);
		sqlite.execSQL(updateMessageSql, new Object[] { String.valueOf(orderNumber) });
		sqlite.close();
		db.close();
	}

	/**
	 * 删除表
	 */
	public void deleteThisTable() {
		db = new DataBase(mContext);
		sqlite = db.getWritableDatabase();
		// No "if exists", so this throws an SQLException when the table is already gone.
		// createMessageCacheTable must run before the table is used again.
		String deleteMessageSql = "drop table orderMessage;";
		sqlite.execSQL(deleteMessageSql);
		sqlite.close();
		db.close();
	}

}
