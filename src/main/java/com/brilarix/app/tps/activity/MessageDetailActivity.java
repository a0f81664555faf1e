/*
 * Shows one stored order message. setData fills the text views from the extras of the Intent that
 * opened this screen, and separately loads the matching ongoingorder row into a map keyed by
 * orderNumber. onClick routes the clicks: the detail link forwards that map and the order number
 * to TradingDetailActivity, the phone number opens the dialer, and the delete icon opens a
 * confirmation dialog whose confirm button removes the message through MessageManagerDao. init
 * must run before setListener and onClick, which use the views it looks up. setData must run
 * before a detail-link click or a delete confirmation, because it sets detail_item, orderNumber
 * and dao.
 */
package com.brilarix.app.tps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.app.tps.fragment.MessageListFragment;
import com.brilarix.app.tps.util.DataBase;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity {
	/**
	 * Row loaded from ongoingorder in setData and sent as a Serializable extra on a detail-link
	 * click; it stays empty when no row matches orderNumber.
	 */
	private HashMap<String,Object> detail_item;
	private TextView recevieDate;
	private TextView alertMsg;
	private TextView originPlace;
	private TextView destination;
	private TextView reachTime;
	private TextView contactName;
	private TextView phoneNumber;
	private TextView link2detail;
	private View returnBack;
	private ImageView deleteMessage;
	private Context mContext;
	/**
	 * Holds the latest confirmation dialog so the button listeners created in onClick can cancel
	 * it.
	 */
	Dialog dialog;
	/**
	 * Key for both the database lookup and the delete, read from the "orderNumber" extra in
	 * setData.
	 */
	String orderNumber;
	MessageManagerDao dao;
	@Override
	public void loadXml() {
		setContentView(R.layout.message_detials);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Log.i("test","execute getIntentData() Method...");
	}

	@Override
	public void init() {
		mContext = this;
		recevieDate = (TextView)this.findViewById(R.id.messageTime);
		alertMsg = (TextView)this.findViewById(R.id.alertMsg);
		originPlace = (TextView)this.findViewById(R.id.origin);
		destination = (TextView)this.findViewById(R.id.destination);
		reachTime = (TextView)this.findViewById(R.id.reachTiem);
		contactName = (TextView)this.findViewById(R.id.contactName);
		phoneNumber = (TextView)this.findViewById(R.id.phoneNumber);
		link2detail = (TextView)this.findViewById(R.id.link2detail);
		returnBack = this.findViewById(R.id.returnBack);
		deleteMessage = (ImageView)this.findViewById(R.id.delete_detail);
	}

	@Override
	public void setListener() {
		link2detail.setOnClickListener(this);
		returnBack.setOnClickListener(this);
		phoneNumber.setOnClickListener(this);
		deleteMessage.setOnClickListener(this);
	}

	@Override
	public void setData() {
		dao = new MessageManagerDao(this);
		Intent itent = getIntent();
		Bundle bundle = itent.getExtras();
		// Every extra below is read from the launching Intent; orderDate must have at least four
		// characters, because only its first four are shown.
		orderNumber = bundle.getString("orderNumber");
		String[] strs = new String[]{orderNumber};
		detail_item = queryMessageInfoById(strs);
		String date = (String)bundle.get("appointDay");
		String receiveTiem = (String)bundle.get("receiveTime");
		String orderDate = (String)bundle.get("orderDate");
		String orderDate2 =  orderDate.substring(0, 4);//XXXX年
		String origin = (String)bundle.get("origin");
		String destinationplace = (String)bundle.get("destination");
		String linkMan = (String)bundle.get("linkman");
		String linkPhone = (String)bundle.get("linkPhone");
		String transportLocation = (String)bundle.get("transportLocation");
		// The alert is a fixed sentence with the first four characters of orderDate and
		// transportLocation slotted in, indented by two full-width spaces.
		StringBuilder stb = new StringBuilder();
		stb.append("　　").append("请于").append(orderDate2).append("到")
		   .append(transportLocation).append("将车辆靠位");
		String msgBody = stb.toString();
		alertMsg.setText(msgBody);
		recevieDate.setText(receiveTiem);
		originPlace.setText(origin);
		destination.setText(destinationplace);
		reachTime.setText(date);
		contactName.setText(linkMan);
		phoneNumber.setText(linkPhone);
	}

	private HashMap<String,Object> queryMessageInfoById(String[] strs){
		DataBase db = new DataBase(getApplicationContext());
	    SQLiteDatabase sqlite = db.getWritableDatabase();
	    // The selection argument binds orderNumber to the placeholder, and null columns returns
	    // every column.
	    Cursor cur = sqlite.query("ongoingorder", null,"orderNumber = ?", strs, null, null, null);
	    HashMap<String,Object> map = new HashMap<String, Object>();
	    // Each matching row overwrites the same keys, so with several rows the last one wins; with
	    // none the map comes back empty.
	    while(cur.moveToNext()){
	    	map.put("originCity", cur.getString(cur.getColumnIndex("startCity")));
	    	map.put("originArea", cur.getString(cur.getColumnIndex("startArea")));
	    	map.put("destinationCity", cur.getString(cur.getColumnIndex("endCity")));
	    	map.put("destinationArea", cur.getString(cur.getColumnIndex("endArea")));
	    	map.put("cashNum", cur.getString(cur.getColumnIndex("fee")));
	    	map.put("tradeState", cur.getString(cur.getColumnIndex("orderstate")));
	    	// timeInfo is the "month.day hour:min-month.day hour:min" span that timeFormat builds
	    	// from the raw start and end strings, which must not be null.
	    	map.put("timeInfo", timeFormat(cur.getString(cur.getColumnIndex("startDate")), cur.getString(cur.getColumnIndex("endDate"))));
	    	map.put("startDate", cur.getString(cur.getColumnIndex("startDate")));
	    	map.put("endDate", cur.getString(cur.getColumnIndex("endDate")));
	    	map.put("score", cur.getString(cur.getColumnIndex("score")));
	    	map.put("fee", cur.getString(cur.getColumnIndex("fee")));
	    	map.put("useDate", cur.getString(cur.getColumnIndex("useDate")));
	    	map.put("aging", cur.getString(cur.getColumnIndex("aging")));
	    	map.put("argument", cur.getString(cur.getColumnIndex("argument")));
	    	map.put("contact", cur.getString(cur.getColumnIndex("contact")));
	    	map.put("contactTelephone", cur.getString(cur.getColumnIndex("contactTelephone")));
	    }
	    cur.close();
	    sqlite.close();
	    db.close();
		return map;
	}
	@Override
	public void setOther() {
		Log.i("test","execute onOther() Method...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_detail:
			// 创建删除确认对话框
			dialog = new Dialog(this, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_delete_commit);
			dialog.show();
			Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_delte);
			Button commitBtn = (Button) dialog.getWindow().findViewById(R.id.commit_delete);
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			commitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes by the order number loaded in setData, then closes the dialog and
					// ends this activity.
					dao.deleteMessageById(orderNumber);
					dialog.cancel();
					finish();
					Intent itent = new Intent(mContext, MessageListFragment.class);
					setResult(RESULT_CANCELED, itent);
				}
			});
			break;
		case R.id.link2detail:
			Intent itent = new Intent(MessageDetailActivity.this,TradingDetailActivity.class);
			Bundle bundle = new Bundle();
			// HashMap is Serializable, so the whole row map can travel in the Bundle; the flag
			// tells the next screen that it was opened from here.
			bundle.putSerializable("tradeDetial", detail_item);
			bundle.putBoolean("isFromMessageDetail", true);
			bundle.putString("orderNumber", orderNumber);
			itent.putExtras(bundle);
			startActivity(itent);
			break;
		case R.id.returnBack:
			this.finish();
			break;
		case R.id.phoneNumber:
			// ACTION_DIAL only puts the displayed number into the dialer; the user still has to
			// place the call.
			Intent call_itent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber.getText().toString()));
			startActivity(call_itent);
			break;
		}

	}
	// 格式: 月.日 时:分-月.日 时:分
	private  static String timeFormat(String time1,String time2){
		// Dashes become slashes before the deprecated Date(String) constructor parses the text; a
		// string that constructor cannot parse makes it throw IllegalArgumentException.
		String time1_1 = time1.replace('-', '/');
		Calendar cal = Calendar.getInstance();    
		cal.setTime(new Date(time1_1));    
        // Calendar.MONTH counts from zero, hence the +1.
        int month1   =  cal.get(Calendar.MONTH)+1; 
        int day1    =    cal.get(Calendar.DAY_OF_MONTH);  
        int hour1   =   cal.get(Calendar.HOUR_OF_DAY);    
        int min1    =    cal.get(Calendar.MINUTE);   
       // Nothing is zero-padded, so a time of 08:05 comes out as "8:5".
       String sTime1   =   String.valueOf(month1)+'.'+String.valueOf(day1)+' '+String.valueOf(hour1)+":"+String.valueOf(min1);
       String time2_2 = time2.replace('-', '/');
        // The same Calendar is reused for the end time; setTime replaces the earlier value
        // completely.
        cal.setTime(new Date(time2_2));  
        int month2   =  cal.get(Calendar.MONTH)+1; 
        int day2    =    cal.get(Calendar.DAY_OF_MONTH);  
        int hour2   =   cal.get(Calendar.HOUR_OF_DAY);    
        int min2    =    cal.get(Calendar.MINUTE);   
        String sTime2   =   String.valueOf(month2)+'.'+String.valueOf(day2)+' '+String.valueOf(hour2)+":"+String.valueOf(min2);
		return sTime1+'-'+sTime2;
	}
}
