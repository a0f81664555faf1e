/*
 * Feeds a ListView with trade rows of two kinds, taken from a list of string-keyed maps: header
 * rows whose "date" is anything but the empty string, and detail rows whose "date" is exactly "".
 * getItemViewType picks the kind, getViewTypeCount tells the list there are two, and getView
 * inflates or reuses the matching layout through ViewHolder1 or ViewHolder2 before filling it from
 * the map. The user type, read once from the "settings" preferences when the adapter is built,
 * decides whether action prompts appear under waiting and in-transit trades.
 */
package com.brilarix.app.tps.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.util.AddressUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TradeListViewAdapter extends BaseAdapter {

	/**
	 * Backing rows, held by the reference the caller passed; edits to that list reach the screen
	 * only after the list is told the data changed.
	 */
	private List<HashMap<String, Object>> list;

	private Context mContext;

	/** 第一种Type, 日期栏 */
	private final int TYPE1 = 0;

	/** 第二种Type, 详细信息栏 */
	private final int TYPE2 = 1;
	long endlong = 0L;
	long startlong = 0L;
	SharedPreferences settings;
	String persontype=null;

	public TradeListViewAdapter(Context context,
			List<HashMap<String, Object>> list) {
		this.list = list;
		mContext = context;
		settings = mContext.getSharedPreferences("settings", mContext.MODE_PRIVATE);
		// Read once here, so a user type changed in preferences later is not seen by an existing
		// adapter; a missing key leaves it null, which hides the departure and arrival prompts.
		persontype=settings.getString("persontype", null);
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
		// Only an exact empty-string "date" marks a detail row; any other value, a missing one
		// included, is treated as a header.
		HashMap<String, Object> info = (HashMap<String, Object>) list
				.get(position);
		// 日期为空的是详细信息栏，否则是日期栏
		if ("".equals(info.get("date"))) {
			return TYPE2;
		} else {
			return TYPE1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), since the
		// list keeps one recycle pool per type and expects every type to fall below this count.
		return 2;
	}

	LayoutInflater flater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取列表数据
		HashMap<String, Object> tradeInfo = list.get(position);
		ViewHolder1 vHolder1 = null;
		ViewHolder2 vHolder2 = null;
		View conview = convertView;
		int type = this.getItemViewType(position);

		// Because each type has its own recycle pool, a non-null convertView always comes from the
		// same layout, so the getTag cast matches the holder stored when it was inflated.
		switch (type) {
		case TYPE1:
			if (conview == null) {
				vHolder1 = new ViewHolder1();
				conview = flater
						.inflate(R.layout.tradelist_detail1, parent, false);
				vHolder1.date = (TextView) conview
						.findViewById(R.id.time_bar_text);
				conview.setTag(vHolder1);
			} else {
				vHolder1 = (ViewHolder1) conview.getTag();
			}
			break;
		case TYPE2:
			if (conview == null) {
				vHolder2 = new ViewHolder2();
				conview = flater
						.inflate(R.layout.tradelist_detail2, parent, false);
				vHolder2.originAdd = (TextView) conview
						.findViewById(R.id.origin_add);
				vHolder2.originDet = (TextView) conview
						.findViewById(R.id.origin_detail);
				vHolder2.destinationAdd = (TextView) conview
						.findViewById(R.id.destination_add);
				vHolder2.destinationDet = (TextView) conview
						.findViewById(R.id.destination_detail);
				vHolder2.cashNum = (TextView) conview
						.findViewById(R.id.cash_num);
				vHolder2.tradeState = (TextView) conview
						.findViewById(R.id.trade_state);
				vHolder2.timeInfo = (TextView) conview
						.findViewById(R.id.time_info_text);
				vHolder2.dateInfo = (TextView) conview
						.findViewById(R.id.date_info_text);
				vHolder2.informationtxt = (TextView)
						conview.findViewById(R.id.prompt_information_txt);
				conview.setTag(vHolder2);
			} else {
				vHolder2 = (ViewHolder2) conview.getTag();
			}

			break;
		}

		switch (type) {
		case TYPE1:
			vHolder1.date.setText(tradeInfo.get("date").toString());
			break;
		case TYPE2:
			
			//bizType为1时显示详细地址，否则显示城市
			if(tradeInfo.get("bizType").toString().equals("1")){
				
				// Both branches set all four views, since a recycled row keeps the visibility left
				// by the item it showed before. Every detail row needs a "bizType" entry, because
				// its string form is read without a null check.
				vHolder2.originAdd.setVisibility(View.GONE);
				vHolder2.originDet.setVisibility(View.VISIBLE);
				vHolder2.destinationAdd.setVisibility(View.GONE);
				vHolder2.destinationDet.setVisibility(View.VISIBLE);
			}
			else{
				vHolder2.originAdd.setVisibility(View.VISIBLE);
				vHolder2.originDet.setVisibility(View.GONE);
				vHolder2.destinationAdd.setVisibility(View.VISIBLE);
				vHolder2.destinationDet.setVisibility(View.GONE);
			}
			//如果订单状态是“已中标”就在底下显示“请点击确认承运”
			if (tradeInfo.get("tradeState")!=null&&tradeInfo.get("tradeState").equals("已中标")) {
				// Each state branch sets the prompt's visibility and text, so no stale prompt
				// survives row reuse.
				vHolder2.informationtxt.setVisibility(View.VISIBLE);
				vHolder2.informationtxt.setText("请点击确认承运");
			}
			//如果是"等待发车"或者"运输中"要在订单下面显示相应提示
			else if (tradeInfo.get("tradeState")!=null&&tradeInfo.get("tradeState").equals("等待发车")) {
				//用户类型未知、车队或信息部时不显示“请点击确认发车”
				if (persontype==null||( persontype.equals("vehicleTeam")||persontype.equals("infoOrg"))) {
					// For a null, vehicleTeam or infoOrg user type the text is still set but the
					// view is GONE and takes no space; any other user type sees the prompt.
					vHolder2.informationtxt.setVisibility(View.GONE);
					vHolder2.informationtxt.setText("请点击确认发车");
				} else {
					vHolder2.informationtxt.setVisibility(View.VISIBLE);
					vHolder2.informationtxt.setText("请点击确认发车");
				}
			} else if (tradeInfo.get("tradeState")!=null&&tradeInfo.get("tradeState").equals("运输中")) {
				//用户类型未知、车队或信息部时不显示“请点击确认到达”
				if (persontype==null||( persontype.equals("vehicleTeam")||persontype.equals("infoOrg"))) {
					vHolder2.informationtxt.setVisibility(View.GONE);
					vHolder2.informationtxt.setText("请点击确认到达");
				} else {
					vHolder2.informationtxt.setVisibility(View.VISIBLE);
					vHolder2.informationtxt.setText("请点击确认到达");
				}
			} else {

					// INVISIBLE keeps the prompt's space in the layout, unlike the GONE used in
					// the branches above.
					vHolder2.informationtxt.setVisibility(View.INVISIBLE);
					vHolder2.informationtxt.setText("");
				}
			
			// A missing key shows as "". City names go through AddressUtil.cutOut with 4, area
			// strings are shown whole, and both are set whatever their visibility, so switching
			// bizType never shows stale text.
			vHolder2.originAdd.setText(tradeInfo.get("originCity") == null ? ""
					: AddressUtil.cutOut(tradeInfo.get("originCity").toString(),
							4));
			vHolder2.originDet.setText(tradeInfo.get("originArea") == null ? ""
					: tradeInfo.get("originArea").toString());
			vHolder2.destinationAdd.setText(tradeInfo.get("destinationCity") == null ? ""
					: AddressUtil.cutOut(tradeInfo.get("destinationCity")
							.toString(), 4));
			vHolder2.destinationDet
					.setText(tradeInfo.get("destinationArea") == null ? ""
							: tradeInfo.get("destinationArea").toString());
			vHolder2.cashNum.setText(tradeInfo.get("cashNum") == null ? ""
					: tradeInfo.get("cashNum").toString());
			vHolder2.tradeState
					.setText(tradeInfo.get("tradeState") == null ? ""
							: tradeInfo.get("tradeState").toString());
			// 开始时间格式为 "yyyy-MM-dd HH:mm..."，分别取出日期和时间
			String[] str = (tradeInfo.get("startDate") == null ? "" : tradeInfo
					.get("startDate").toString()).split(" ");
			// Shown as-is when "startDate" is missing, has no space-separated time part, or its
			// parts are too short.
			String date = "无数据";
			String time = "无数据";
			// Characters 5-6 give the month and 8-9 the day, so a date part with month "03" and
			// day "07" becomes "03月07日"; the length check keeps the substring calls in range.
			if (str.length > 0 && str[0].length() >= 10) {
				date = new StringBuilder(String.valueOf(str[0].substring(5, 7)))
						.append("月").append(str[0].substring(8, 10))
						.append("日").toString();
			}
			// The first five characters of the time part are kept, so "14:30:00" becomes "14:30".
			if (str.length > 1 && str[1].length() >= 5) {
				time = str[1].substring(0, 5);
			}
			vHolder2.timeInfo.setText(time);
			vHolder2.dateInfo.setText(date);
			break;

		default:
			break;
		}

		return conview;

	}

	/**
	 * Stored as the tag of a header row's view so reuse skips the lookup.
	 */
	final static class ViewHolder1 {
		/** 订单申请日期信息 */
		TextView date;
	}

	final static class ViewHolder2 {
		/** 起点地址信息 */
		TextView originAdd;
		/** 起点详细地址信息 */
		TextView originDet;
		/** 终点地址信息 */
		TextView destinationAdd;
		/** 终点详细地址信息 */
		TextView destinationDet;
		/** 单价信息 */
		TextView cashNum;
		/** 交易状况 */
		TextView tradeState;
		/** 显示时间 */
		TextView timeInfo;
		/** 显示日期 */
		TextView dateInfo;
		/** 显示info */
		TextView informationtxt;
	}

	/**
	 * 
	 * @param endtime
	 *            订单结束时间
	 * @param servicertime
	 *            服务商接单时间
	 * @return 时差，格式为 时:分:秒；超过10小时或日期无法解析时为null
	 */
	private String timedisposal(String endtime, String servicertime) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String newtime = simpledateformat.format(new Date());
		String mistiming = null;
		long timedifference = 0;
		Date enddate = null;
		Date startdate = null;
		try {
			enddate = simpledateformat.parse(endtime);
			startdate = simpledateformat.parse(servicertime);
			simpledateformat.parse(newtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 如果日期都不为空
		if (enddate != null && startdate != null) {
			// 两个日期相减，单位为毫秒
			timedifference = enddate.getTime() - startdate.getTime();

			// 时差不超过10小时才计算
			long hour = timedifference / (1000 * 60 * 60);
			if(hour <= 10){
				long minute = (timedifference / (1000 * 60)) - 60 * hour;
				long second = (timedifference / 1000) - 60 * 60 * hour - 60 * minute;
				// : 分割符
				mistiming = hour + ":" + minute + ":" + second;
			}
			
		}

		return mistiming;
	}

}
