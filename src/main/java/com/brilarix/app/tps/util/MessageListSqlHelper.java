/*
 * Opens the message_temp.db file and, when it is first created, makes an orderMessage table with
 * ten text columns.
 */
package com.brilarix.app.tps.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 类描述:
 * 消息列表数据库
 * 
 *
 */
public class MessageListSqlHelper extends SQLiteOpenHelper{
	private static final String DBFILE = "message_temp.db";
	private static final int VERSION = 1;

	public MessageListSqlHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are ignored, so every instance opens the same file at
		// VERSION; only factory is passed through.
		super(context, DBFILE, factory, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer createSql = new StringBuffer();
		createSql.append("create table if not exists orderMessage(");
		createSql.append("orderNumber").append(" varchar(44)");//订单号
		
		createSql.append(",").append("state").append(" varchar(4)");//状态
		createSql.append(",").append("failureReason").append(" varchar(40)");//失败原因
		createSql.append(",").append("orderDate").append(" varchar(20)");//订单日期
		createSql.append(",").append("startPlace").append(" varchar(20)");//起点
		createSql.append(",").append("endPlace").append(" varchar(20)");//终点
		createSql.append(",").append("appointedDay").append(" varchar(20)");//指定日期
		createSql.append(",").append("contacter").append(" varchar(20)");//联系人
		createSql.append(",").append("contactTelephoneNumber").append(" varchar(20)");//联系电话
		createSql.append(",").append("isReaded").append(" varchar(20)");//是否已读
		createSql.append(");");
		// Runs only when the file does not exist yet; "if not exists" also keeps a repeat from
		// failing.
		db.execSQL(createSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
