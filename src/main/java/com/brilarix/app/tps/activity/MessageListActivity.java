/*
 * Sets up a message list screen with no content: init reads the display metrics and finds the
 * ListView, while the other lifecycle hooks are empty, so no adapter or rows are attached here.
 */
package com.brilarix.app.tps.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends BaseActivity{
	private ListView listView;
	/**
	 * Starts empty and is not filled anywhere in this class.
	 */
	private List<HashMap<String, Object>> messageList = new ArrayList<HashMap<String,Object>>();
	private Context mContext;
	@Override
	public void loadXml() {
		setContentView(R.layout.message_list);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		mContext = this;
		listView = (ListView)findViewById(R.id.listView_message);

	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	
}
