/*
 * Binds route rows, each held as a string-keyed map, into the items_cooperation_list layout.
 * Recycled row views keep a ViewHolder in their tag. Rows come from the two-argument constructor
 * or from setListData, and getView reads each shown field straight from the map at the given
 * position.
 */
package com.brilarix.app.tps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**协同平台适配**/
public class DealCaseAdapter extends BaseAdapter{
	LayoutInflater inflater;
	public ArrayList<HashMap<String,Object>> getListData() {
		return listData;
	}

	public void setListData(ArrayList<HashMap<String,Object>> listData) {
		this.listData = listData;
	}
	ArrayList<HashMap<String,Object>> listData;
	
	public DealCaseAdapter(Context context) {
		
		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		listData = getListData();
								
	}
	
	public DealCaseAdapter(Context context,ArrayList<HashMap<String,Object>> listData) {

		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		this.listData = listData;		
	}
	
	

	@Override
	public int getCount() {
		// Returns 0 for a null list, so an adapter made with the single-argument constructor shows
		// an empty list until setListData supplies rows.
		return listData != null ? listData.size()  : 0;
	}

	@Override
	public Object getItem(int position) {

		HashMap<String,Object> item = listData.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View conView, ViewGroup parent) {
		 ViewHolder holder ;
		// A new row is inflated and its views are looked up only once. A recycled row gets the
		// same holder back from its tag, so scrolling repeats no findViewById calls.
		if(conView == null){
			holder = new ViewHolder();
			conView = inflater.inflate(R.layout.items_cooperation_list, null);
			holder.copreationlistBackground = (LinearLayout) conView.findViewById(R.id.ll_tradelist);
			holder.start = (TextView) conView.findViewById(R.id.tex_cooperation_start);
			holder.end = (TextView) conView.findViewById(R.id.tex_cooperation_end);
			holder.day = (TextView) conView.findViewById(R.id.tex_cooperation_day);
			holder.time = (TextView) conView.findViewById(R.id.tex_cooperation_time);
			holder.hour = (TextView) conView.findViewById(R.id.tex_cooperation_hour);
			holder.weight = (TextView) conView.findViewById(R.id.tex_cooperation_weight);
			holder.volumn = (TextView) conView.findViewById(R.id.tex_cooperation_volume);
			conView.setTag(holder);
		}else{
			holder = (ViewHolder) conView.getTag();
		}
		// Prefixing with "" turns a missing key into the text "null" instead of throwing. The day
		// and usercarstartdate values below go through toString directly, so each row must hold
		// both of them.
		String bizType = "" + listData.get(position).get("bizType");
		String beginUpName = "" + listData.get(position).get("beginrouteUpName");//成本中心始末点
		String endUpName = "" + listData.get(position).get("endrouteUpName");//成本中心始末点
		String beginRouteName = "" + listData.get(position).get("beginrouteName");//网点线路始末点	
		String endRouteName = "" + listData.get(position).get("endrouteName");//网点线路始末点	
		String weight = "" + listData.get(position).get("load");//载重
		String volume = "" + listData.get(position).get("volume");//载方
		String mDay = listData.get(position).get("day").toString(); //日期
		String mTime = DateUtils.translateTimeDay(listData.get(position).get("usercarstartdate").toString());//时间
		String mHour = DateUtils.translateTime(listData.get(position).get("usercarstartdate").toString());
		
		//显示bizType：0成本中心 1网点线路
		if(bizType.equals("1")){
			 holder.start.setText(beginRouteName);
			 holder.end.setText(endRouteName);
		}else{
			 holder.start.setText(beginUpName);
			 holder.end.setText(endUpName);
		}
		
		holder.day.setText(mDay);
		holder.time.setText(mTime);
		holder.hour.setText(mHour);
		// The ton and cubic-metre suffixes are added here, so the load and volume values are shown
		// with just a space before the unit.
		holder.weight.setText(weight+" 吨");
		holder.volumn.setText(volume+" 方");
		holder.copreationlistBackground.setBackgroundResource(R.drawable.cooperation_del_back);
		return conView;
	}
}
