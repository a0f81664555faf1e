/*
 * Lists finished trades with two kinds of row. Header rows show a finish date; detail rows show
 * origin, destination, amount, trade state and start time. A row is a detail when its finishDate
 * is the empty string and a header otherwise. getItemViewType and getViewTypeCount make the
 * ListView hand back only recycled views of the same layout, so the tag cast in getView matches.
 * Each row kind keeps its own ViewHolder in the view's tag.
 */
package com.brilarix.app.tps.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.util.AddressUtil;

import java.util.HashMap;
import java.util.List;

public class TradeFinishListViewAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;

	private Context mContext;
	
	/**
	 * These values must equal what getItemViewType returns (0 header, 1 detail) and stay below
	 * getViewTypeCount.
	 */
	private final int TYPE1 = 0;
	private final int TYPE2 = 1;

	public TradeFinishListViewAdapter(Context context,
			List<HashMap<String, Object>> list) {
		super();
		this.list = list;
		this.mContext = context;
		flater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only an exact empty string gives the detail type. A missing finishDate reads as null,
		// fails equals, and the row is treated as a header.
		if ("".equals(list.get(position).get("finishDate"))) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getViewTypeCount(){
		return 2;
	}

	LayoutInflater flater;

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		HashMap<String, Object> map = list.get(position);
		ViewHolder1 vHolder1 = null;
		ViewHolder2 vHolder2 = null;
		// 如果convertview为空，则表示第一次显示该条目，需要创建一个view
		View conview = convertview;
		int type = getItemViewType(position);
		if (conview == null) {
			// 调用setTag()方法来存储数据
			switch (type) {
			case TYPE1:
				vHolder1 = new ViewHolder1();
				conview = flater
						.inflate(R.layout.tradelist_detail1, parent, false);
				vHolder1.date = (TextView) conview
						.findViewById(R.id.time_bar_text);
				vHolder1.ll_trade=(LinearLayout) conview.findViewById(R.id.ll_tradelist);
				// 将holder和convertview绑定
				conview.setTag(vHolder1);
				break;
			case TYPE2:
				vHolder2 = new ViewHolder2();
				conview = flater
						.inflate(R.layout.tradelist_detail2, parent, false);
				vHolder2.originAdd = (TextView) conview.findViewById(R.id.origin_add);
				vHolder2.originDet = (TextView) conview.findViewById(R.id.origin_detail);
				vHolder2.destinationAdd = (TextView) conview.findViewById(R.id.destination_add);
				vHolder2.destinationDet = (TextView) conview.findViewById(R.id.destination_detail);
				vHolder2.cashNum = (TextView) conview.findViewById(R.id.cash_num);
				vHolder2.tradeState = (TextView) conview.findViewById(R.id.trade_state);
				vHolder2.timeInfo = (TextView) conview.findViewById(R.id.time_info_text);
				vHolder2.dateInfo = (TextView) conview.findViewById(R.id.date_info_text);
				conview.setTag(vHolder2);
				break;
				default:
					break;
			}
		} else {
			// 当convertview不为空时，根据类型得到不同viewHolder holder
			switch (type) {
			case TYPE1:
				vHolder1 = (ViewHolder1) conview.getTag();
				break;
			case TYPE2:
				vHolder2 = (ViewHolder2) conview.getTag();
				break;
				default:
					break;
			}
		}
		 
		switch (type) {
		case TYPE1:
			// A header row holding a "date" key hides its bar. Otherwise finishDate must be
			// present, since it goes through toString.
			if(map.containsKey("date")){
				vHolder1.ll_trade.setVisibility(View.GONE);
			}else{
			vHolder1.ll_trade.setVisibility(View.VISIBLE);
			vHolder1.date.setText(map.get("finishDate").toString());
			}
			break;
		case TYPE2:
			// bizType must be present. "1" shows the area fields and any other value shows the
			// city fields; all four are filled below, and only visibility differs.
			String bizType = map.get("bizType").toString();//bizType：0成本中心 1网点线路
			Log.i("test","bizType="+bizType);
			if(bizType.equals("1")){//网点线路
				vHolder2.originAdd.setVisibility(View.GONE);
				vHolder2.originDet.setVisibility(View.VISIBLE);
				vHolder2.destinationAdd.setVisibility(View.GONE);
				vHolder2.destinationDet.setVisibility(View.VISIBLE);
			}else{//成本中心
				vHolder2.originAdd.setVisibility(View.VISIBLE);
				vHolder2.originDet.setVisibility(View.GONE);
				vHolder2.destinationAdd.setVisibility(View.VISIBLE);
				vHolder2.destinationDet.setVisibility(View.GONE);
			}
			
			vHolder2.originAdd.setText(map.get("originCity")==null?"":AddressUtil.cutOut(map.get("originCity").toString(), 4));
			vHolder2.originDet.setText(map.get("originArea")==null?"":map.get("originArea").toString());
			vHolder2.destinationAdd.setText(map.get("destinationCity")==null?"":AddressUtil.cutOut(map.get("destinationCity").toString(), 4));
			vHolder2.destinationDet.setText(map.get("destinationArea")==null?"":map.get("destinationArea").toString());
			vHolder2.cashNum.setText(map.get("cashNum")==null?"":map.get("cashNum").toString());
			vHolder2.tradeState.setText(map.get("tradeState")==null?"":map.get("tradeState").toString());
			String startTimeString = map.get("startDate")==null?"":map.get("startDate").toString();
			// For a "yyyy-MM-dd HH:mm:ss" value, characters 5-7 and 8-10 give "MM月dd日" and the
			// first five characters of the time give "HH:mm". An empty startDate splits into one
			// empty part, so both stay "无数据".
			String[] startTimes = startTimeString.split(" ");
			String date = "无数据";
			String time = "无数据";
			if (startTimes.length > 0 && startTimes[0].length() >= 10) {
				date = startTimes[0].substring(5, 7) + "月"
						+ startTimes[0].substring(8, 10) + "日";
			}
			if (startTimes.length > 1 && startTimes[1].length() >= 5) {
				time = startTimes[1].substring(0, 5);
			}
			vHolder2.timeInfo.setText(time);
			vHolder2.dateInfo.setText(date);
			break;
			default:
				break;
		}
		
		return conview;
	}
	static final class ViewHolder1 {
		TextView date;
		LinearLayout ll_trade;
	}

	static final class ViewHolder2 {
		TextView originAdd;
		TextView originDet;
		TextView destinationAdd;
		TextView destinationDet;
		TextView cashNum;
		TextView tradeState;
		TextView timeInfo;
		TextView dateInfo;
	}
}
