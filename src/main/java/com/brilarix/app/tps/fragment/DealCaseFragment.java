/*
 * Shows a paged, pull-to-refresh list of cooperation items that it loads by POSTing a JSON request
 * to one server endpoint, and lets the user switch between two tabs that change the request
 * "type". The user can also narrow the list by start city, end city, volume range and weight
 * range. Every tab switch, filter choice or city pick resets pageNumber to 0 and sends a new
 * request built by initRequestParamsData. The HTTP callback parses the reply with Gson, stores the
 * items in quotationItemList and posts message 0 or 1 to MyHandler, which turns each item into a
 * map in listData, the list the adapter also holds. A token error clears the stored login and
 * opens LoginActivity.
 */
package com.brilarix.app.tps.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.CooperationDetialsActivity;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.ReturnLineActivity;
import com.brilarix.app.tps.adapter.DealCaseAdapter;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.bean.PerSonCenterResultBean;
import com.brilarix.app.tps.bean.QuotationItem;
import com.brilarix.app.tps.util.DateUtils;
import com.brilarix.app.tps.view.PullToRefreshViewHeadFoot;
import com.brilarix.app.tps.view.wheelView.CityModel;
import com.brilarix.app.tps.view.wheelView.PickWheelAreaDialog;
import com.brilarix.common.utils.CommonUtils;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 功能概要：合作业务
 * 
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak",
		"ValidFragment" })
public class DealCaseFragment extends Fragment implements View.OnClickListener {

	// Holds the same listData reference that MyHandler fills, so notifyDataSetChanged is enough to
	// show new rows; getDataFromInternet and MyHandler build a new adapter only if this is null.
	DealCaseAdapter adapter;

	View view;
	private Activity mActivity;

	private static DealCaseFragment instance;
	// Time of the last refresh or load-more that actually sent a request; starting at 0 lets the
	// first pull go through at once.
	private long personaltime = 0;

	TextView lstHintTex;
	// Zero-based and sent as the "page" string. onLoadMore increases it; a failed request moves it
	// back by one, never below 0; every other new query resets it to 0.
	int pageNumber = 0; // 页码
	boolean footOrHeader = false; // 点击了头部还是尾部
	int pageSize = 10; // 每页显示的个数
	// Receives message 0 (no rows or a failed result) and message 1 (rows ready in
	// quotationItemList) from the HTTP callback.
	Handler handler = new MyHandler();
	String msgs;
	// Tells the picker listener which button gets the chosen city: true for start, false for end.
	boolean isStartEnd = false;
	boolean isLoadMore; // 加载更多
	boolean isSearch = true;
	// Each row is a map whose keys are set in MyHandler case 1; the whole list is also passed to
	// the detail activity.
	ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	PickWheelAreaDialog dataPickWheelDialog; // 城市选择器

	boolean pullToRefreshState = false;

	private List<QuotationItem> quotationItemList;

	private IApplication application;

	private int SOURCE_TYPE_MY = 0;// 我的下单类型

	private int SOURCE_TYPE_HOUSE = 1;// 货源列表类型

	// Selects the request "type" in initRequestParamsData; only SOURCE_TYPE_MY and
	// SOURCE_TYPE_HOUSE are ever assigned here.
	private int current_it = SOURCE_TYPE_MY;

	public DealCaseFragment() {
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_cooperation, null);

		application = (IApplication) getActivity().getApplication();

		myOrderBnt = (Button) view.findViewById(R.id.cooperation_btn_my);
		// The "my" tab starts selected to match the initial value of current_it.
		myOrderBnt.setSelected(true);
		goodsHouseBnt = (Button) view.findViewById(R.id.cooperation_btn_house);
		bus_entry_text = (TextView) view.findViewById(R.id.bus_entry_text);
		ll_layout_list_filter = (LinearLayout) view
				.findViewById(R.id.ll_layout_list_filter);

		// The volume and weight filter row is shown only while the house tab is active.
		ll_layout_list_filter.setVisibility(View.GONE);

		// 头部始发地，目的地控件
		searchLayout_cooperation_place = (LinearLayout) view
				.findViewById(R.id.searchLayout_cooperation_place);

		searchStart = (Button) view.findViewById(R.id.searchText_start_coopera);
		searchEnd = (Button) view.findViewById(R.id.searchText_end_coopera);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		String persontype = settings.getString("persontype", null);
		String usetype = settings.getString("usetype", null);

		// A stored usetype of "1" hides the start/end city search.
		if ("1".equals(usetype)) {
			searchLayout_cooperation_place.setVisibility(View.GONE);
		}

		// The return-line entry shows only when persontype is "1" and usetype is not "1"; every
		// other combination, including missing values, hides it.
		if (persontype != null && persontype.equals("1")) {
			if (!"1".equals(usetype)) {
				bus_entry_text.setVisibility(View.VISIBLE);// 回程线入口
			} else
				bus_entry_text.setVisibility(View.GONE);
		} else
			bus_entry_text.setVisibility(View.GONE);

		// 体积重量
		searchVolumn = (Button) view
				.findViewById(R.id.searchText_end_coopera_volumn);
		searchVolumn.setOnClickListener(this);
		searchWeight = (Button) view
				.findViewById(R.id.searchText_end_coopera_weight);
		searchWeight.setOnClickListener(this);

		lstHintTex = (TextView) view
				.findViewById(R.id.tv_pull_refresh_list_hint);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		// The adapter is set before the first request, so getDataFromInternet takes its notify
		// branch.
		adapter = new DealCaseAdapter(getActivity());
		adapter.setListData(listData);
		listView.setAdapter(adapter);

		// BOTH enables pull-down (onRefresh) and pull-up (onLoadMore).
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// First load at page 0; onResume sends another request with whatever page and filters are
		// current at that time.
		getDataFromInternet(initRequestParamsData());

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// After 500 ms it runs onRefresh and then always ends the header animation, even
				// when the 5000 ms throttle skips the request.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefresh();
						listView.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Same as pull-down but for load-more; the footer is stopped whether or not a
				// request went out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoadMore();
						listView.onRefreshComplete();
					}
				}, 500);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						CooperationDetialsActivity.class);
				Bundle bundle = new Bundle();
				// The whole list goes to the detail screen; the tapped row is chosen by the
				// "position" extra.
				bundle.putSerializable("coopDetial", listData);
				// 传递条目具体信息
				intent.putExtra("position", position - 1);
				intent.putExtras(bundle);
				// Request code 100; onActivityResult only checks the result code.
				startActivityForResult(intent, 100);
			}
		});

		myOrderBnt.setOnClickListener(this);
		goodsHouseBnt.setOnClickListener(this);

		searchStart.setOnClickListener(this);
		searchEnd.setOnClickListener(this);

		bus_entry_text.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("result", "执行onResume()");

		Log.i("result", "执行列表刷新的操作");
		// Runs on every resume and uses the current pageNumber and filters without resetting them.
		getDataFromInternet(initRequestParamsData());
	}

	// This is a lazily created single instance; the constructor is public only so that the system
	// can re-create the fragment when it restores its activity.
	public static DealCaseFragment getInstance() {
		if (instance == null) {
			instance = new DealCaseFragment();
		}
		return instance;
	}

	public void refreshFragment() {

	}

	// 刷新
	public void onRefresh() {
		Log.i("result", "执行列表刷新的操作");
		pullToRefreshState = false;

		// Refreshes are throttled to one request per 5000 ms. pageNumber is reset to 0 only when
		// the request goes out.
		if ((System.currentTimeMillis() - personaltime) > 5000) {
			pageNumber = 0;
			personaltime = System.currentTimeMillis();
			getDataFromInternet(initRequestParamsData());
			adapter.notifyDataSetChanged();
		}
	}

	// 加载更多
	public void onLoadMore() {
		Log.i("result", "执行列表下拉加在更多的操作");
		pullToRefreshState = true;
		// This uses the same 5000 ms throttle and shared timestamp as onRefresh. pageNumber is
		// advanced only when the request goes out.
		if ((System.currentTimeMillis() - personaltime) > 5000) {
			pageNumber++;
			personaltime = System.currentTimeMillis();
			getDataFromInternet(initRequestParamsData());
			adapter.notifyDataSetChanged();
		}
	}

	// Parses the date's leading yyyy-MM-dd part and counts whole days from today to that date. It
	// passes that count with the target's day of week to DateUtils.showDateDetail. Tomorrow gives
	// 1 and yesterday gives -1. Returns null if either date fails to parse.
	public String getDay(String date) {
		Calendar today = Calendar.getInstance();
		Calendar target = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int calendar;
		try {
			// Today is formatted and parsed again so that it starts at midnight like the target,
			// which keeps the day difference a whole number.
			today.setTime(df.parse(getNowDateToStr()));
			today.set(Calendar.HOUR, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);

			target.setTime(df.parse(date));
			// Day of week uses Calendar's numbering, with 1 as Sunday through 7 as Saturday.
			calendar = target.get(Calendar.DAY_OF_WEEK);
			target.set(Calendar.HOUR, 0);
			target.set(Calendar.MINUTE, 0);
			target.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Divides the millisecond difference by 86,400,000 to get days.
		int xcts = (int) ((target.getTimeInMillis() - today
				.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		return DateUtils.showDateDetail(xcts, calendar);
	}

	// 获取当前时间
	private String getNowDateToStr() {
		// Formats the current time as yyyy-MM-dd for getDay.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(new Date().getTime());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(c.getTime());
	}

	// Builds a loading-day label from a date string using Date's deprecated getters; getMonth is
	// zero-based, so the 5th of March gives "3月5日装". Returns "" when DateUtils cannot convert the
	// string.
	public String getTime(String date) {
		Date date2 = DateUtils.convertStringToDate(date);
		if (date2 == null) {
			return "";
		}
		int month = date2.getMonth() + 1;
		int day = date2.getDate();
		return month + "月" + day + "日装";
	}

	// Joins hour and minute without padding, so 9:05 gives "9:5" and 14:30 gives "14:30"; an
	// unconvertible string gives "".
	public String getHour(String date) {
		Date date2 = DateUtils.convertStringToDate(date);
		if (date2 == null) {
			return "";
		}

		int f = date2.getHours();
		int m = date2.getMinutes();
		return f + ":" + m;
	}

	// 从详情界面返回时重新获取数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 from the detail screen reloads the list from page 0; any other code
		// leaves it as it is.
		if (10 == resultCode) {
			pageNumber = 0;
			getDataFromInternet(initRequestParamsData());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	PullToRefreshListView listView;

	// 我的下单
	Button myOrderBnt;
	// 货源列表
	Button goodsHouseBnt;

	// 回程线入口
	TextView bus_entry_text;

	PullToRefreshViewHeadFoot pullToRefreshView;

	LinearLayout ll_layout_list_filter;

	Button searchStart, searchEnd,

	// 体积、重量
	searchVolumn, searchWeight;

	LinearLayout searchLayout_cooperation_place;

	// Builds the body {type, requestEntity}. requestEntity holds the stored token (null if
	// absent), the user's phone, page and pagesize as strings, the two city texts, and the four
	// range bounds. "全国" or an empty button text sends "" for that city. The default ranges send 0
	// and Integer.MAX_VALUE.
	private JSONObject initRequestParamsData() {

		JSONObject obj = new JSONObject();

		JSONObject aMap = new JSONObject();
		String tokenid = getActivity().getSharedPreferences("settings",
				Context.MODE_PRIVATE).getString("tokenid", null);
		aMap.put("tokenid", tokenid);
		aMap.put("phoneNumber", application.getUserPhoneNumber());
		aMap.put("page", String.valueOf(pageNumber));
		aMap.put("pagesize", String.valueOf(pageSize));

		String startCity = searchStart.getText().toString();
		String endCity = searchEnd.getText().toString();

		if (startCity.equals("全国")||startCity.equals("")) {
			startCity = "";
		}
		if (endCity.equals("全国")||endCity.equals("")) {
			endCity = "";
		}

		aMap.put("beginRouteCode", startCity);
		aMap.put("endRouteCode", endCity);

		// 查询条件
		aMap.put("minWeight", minWeight);
		aMap.put("maxWeight", maxWeight);
		aMap.put("minVolume", minVolume);
		aMap.put("maxVolume", maxVolume);

		obj.put("requestEntity", aMap);

		// The "my" tab asks for the price list type and the house tab asks for the source
		// information type.
		if (current_it == SOURCE_TYPE_MY) {
			obj.put("type", "MOBILE_PRICELIST_TPS");
		} else if (current_it == SOURCE_TYPE_HOUSE) {
			obj.put("type", "MOBILE_SOURCEINFORMATION_TPS");
		}

		Log.i("httpRequest", String.valueOf(obj.getString("type")));
		return obj;
	}

	// Sends the request asynchronously and returns at once. The adapter refresh at the end only
	// redraws the rows already present; new rows arrive later through MyHandler.
	private void getDataFromInternet(JSONObject obj) {

		try {
			HttpUtils http = new HttpUtils();

			RequestParams params = new RequestParams("UTF-8");

			try {
				// The JSON text is sent as a UTF-8 body with a matching content type.
				params.setBodyEntity(new StringEntity(obj.toJSONString(),
						"UTF-8"));

				Log.d("gson:", String.valueOf(obj.getString("type")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Log.i("result", "参数：" + obj.getString("type"));

			params.setContentType("application/json;charset=UTF-8");

			// Each request times out after 30 000 ms, which then goes to onFailure.
			http.configTimeout(30 * 1000); /* 设置超时时间 */
			http.send(
					HttpRequest.HttpMethod.POST,
					"https://api.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// An empty or null body returns without posting any message, so the
							// list and pageNumber stay as they are.
							if (responseInfo.result == null
									|| responseInfo.result.equals("")) {
								return;
							}

							Gson gson = new Gson();
							PerSonCenterResultBean<List<QuotationItem>> baseBean = gson
									.fromJson(
											responseInfo.result,
											new TypeToken<PerSonCenterResultBean<List<QuotationItem>>>() {
											}.getType());
							Log.e("log-------------DealCaseFragment",

							responseInfo.result);

							// A failed result whose reason is MOBILE_TOKENIDISNULL clears the
							// saved login, opens LoginActivity and finishes the host activity.
							if (!baseBean.getResultFlag()
									&& baseBean.getFailureReason().equals(
											"MOBILE_TOKENIDISNULL")) {
								removePrenfrence();
								Intent close = new Intent();
								close.setAction("cn.abel.action.broadcast");
								close.putExtra("action", "已注销");

								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							} else if (baseBean.getResponseEntity() == null
									|| baseBean.getResponseEntity().size() == 0) {

								// A reply with no items posts message 0 and returns before
								// quotationItemList is replaced.
								handler.sendEmptyMessage(0);

								return;
							}

							quotationItemList = baseBean.getResponseEntity();
							// Rows are shown only when resultFlag is true; otherwise message 0 is
							// posted and the failure reason is shown.
							if (baseBean.getResultFlag()) {
								msgs = responseInfo.result;
								// 发送消息通知更新数据
								handler.sendEmptyMessage(1);

							} else {
								try {
									// 没有查询到合作业务
									handler.sendEmptyMessage(0);
									// The catch still posts message 0 if showing the alert throws.
									CommonUtils
											.alert(mActivity,
													baseBean.getFailureReason());
								} catch (Exception e) {
									// 没有查询到合作业务
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("result", "failure " + msg.toString());
							// 若网络请求失败，则页码减一
							if (pageNumber > 0) {
								pageNumber--;
							} else {
								pageNumber = 0;
							}

							// The empty-list hint appears on a failure only on the "my" tab at
							// page 0.
							if (current_it == SOURCE_TYPE_MY && pageNumber == 0) {
								lstHintTex.setVisibility(View.VISIBLE);
							}
						}
					});
		} catch (Exception e) {
			// 若网络请求失败，则页码减一
			if (pageNumber > 0) {
				pageNumber--;
			} else {
				pageNumber = 0;
			}

			e.printStackTrace();
		}

		// 如果不为空，就刷新界面
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new DealCaseAdapter(getActivity());
			// 保存请求数据
			adapter.setListData(listData);
			listView.setAdapter(adapter);
			listView.postInvalidate();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 回程线入口
		case R.id.bus_entry_text:

			Intent intent = new Intent(getActivity(), ReturnLineActivity.class);
			startActivity(intent);
			break;
		case R.id.cooperation_btn_my: {
			// Tapping the tab that is already active does nothing. Switching changes the
			// selection, hides the filter row, clears the cities and ranges, and reloads page 0.
			if (current_it == SOURCE_TYPE_HOUSE) {

				ll_layout_list_filter.setVisibility(View.GONE);

				myOrderBnt.setSelected(true);
				goodsHouseBnt.setSelected(false);

				current_it = SOURCE_TYPE_MY;
				reSetData();
				// 我的报价单
				getDataFromInternet(initRequestParamsData());
			}
			break;
		}
			// 货源列表
		case R.id.cooperation_btn_house:
			// Switching to the house tab shows the filter row, resets the filters and reloads page
			// 0.
			if (current_it == SOURCE_TYPE_MY) {

				ll_layout_list_filter.setVisibility(View.VISIBLE);

				myOrderBnt.setSelected(false);
				goodsHouseBnt.setSelected(true);

				current_it = SOURCE_TYPE_HOUSE;
				reSetData();
				// 货源列表
				getDataFromInternet(initRequestParamsData());
			}
			break;

		case R.id.searchText_start_coopera:
			showAreaPicker(searchStart);

			// Set after the picker opens, but the picker's listener reads it only when the user
			// picks a city, so the value is already in place.
			isStartEnd = true;
			break;
		case R.id.searchText_end_coopera:
			showAreaPicker(searchEnd);
			isStartEnd = false;
			break;
		case R.id.searchText_end_coopera_volumn:
			// The dialog lists sVolumn; volumnfilterListener maps the chosen index to a range.
			AlertDialog.Builder dialogVolumn = new AlertDialog.Builder(
					getActivity());
			dialogVolumn.setTitle("请选择体积范围");
			dialogVolumn.setCancelable(true);
			dialogVolumn.setItems(sVolumn, volumnfilterListener);
			dialogVolumn.show();

			break;
		case R.id.searchText_end_coopera_weight:
			// The dialog lists sWeight; weightfilterListener maps the chosen index to a range.
			AlertDialog.Builder dialogWeight = new AlertDialog.Builder(
					getActivity());
			dialogWeight.setTitle("请选择载重范围");
			dialogWeight.setCancelable(true);
			dialogWeight.setItems(sWeight, weightfilterListener);
			dialogWeight.show();

			break;
		default:
			break;
		}
	}

	// Restores the defaults that initRequestParamsData reads: both cities "" (no city), the button
	// labels, and the ranges 0 to Integer.MAX_VALUE. The caller sends the request.
	private void reSetData() {
		pageNumber = 0;
		searchStart.setText("");
		searchEnd.setText("");
		searchVolumn.setText("体积");
		searchWeight.setText("重量");

		minVolume = 0;
		minWeight = 0;
		maxVolume = Integer.MAX_VALUE;
		maxWeight = Integer.MAX_VALUE;
	}

	// 滑动选择
	private void showAreaPicker(View view) {
		// The dialog is built once, and only after IApplication.provinces has entries; until then,
		// tapping a city button shows nothing.
		if (null == dataPickWheelDialog
				&& IApplication.provinces.size() > 0) {
			dataPickWheelDialog = new PickWheelAreaDialog(getActivity(),
					IApplication.provinces, 2);
		}
		if (dataPickWheelDialog != null) {

			// The listener is replaced on every open, so it always writes to the button chosen by
			// isStartEnd.
			dataPickWheelDialog
					.setOnChangedListener(new PickWheelAreaDialog.OnChangedListenerinterface() {
						@Override
						public void onChanged(int pi, int ci, int ai) {
							// Takes the city at index ci in province pi. Its display name is what
							// is sent as the route code; the third index is not used.
							String cityName = ((CityModel) IApplication.provinces.get(pi)
									.getCityList().get(ci)).getCityName();
							pageNumber = 0;

							if (isStartEnd) {
								searchStart.setText(cityName);
								getDataFromInternet(initRequestParamsData());
							} else {
								searchEnd.setText(cityName);
								getDataFromInternet(initRequestParamsData());
							}

							dataPickWheelDialog.dismiss();
						}
					});
			// 窗口展现的位置。
			dataPickWheelDialog.showAtLocation(searchStart,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}
	}

	// 体积、重量
	// 体积范围集合
	String[] sVolumn = { "不限", "0-10 方", "10-30 方", "30-60 方", "60-100 方",
			"100 方以上" };

	// The index of each label here and in sVolumn is the case number in the matching listener, so
	// the order of entries and cases must stay in step.
	String[] sWeight = { "不限", "0-5 吨", "5-15 吨", "15-25 吨", "25-40 吨", "40 吨以上" };

	ArrayAdapter<String> spVolumnAdapter;
	ArrayAdapter<String> spWeightAdapter;

	// Integer.MAX_VALUE stands for "no upper bound" in the request; reSetData and the "不限" choice
	// restore these values.
	private int minWeight = 0;
	private int maxWeight = Integer.MAX_VALUE;

	private int minVolume = 0;
	private int maxVolume = Integer.MAX_VALUE;

	// Maps the chosen index to a volume range; index 2 gives 10 to 30, and index 5 gives 100 with
	// no upper bound.
	DialogInterface.OnClickListener volumnfilterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			switch (position) {

			// 不限
			case 0:
				minVolume = 0;
				maxVolume = Integer.MAX_VALUE;
				// "不限" resets the button to its plain label rather than the list text.
				searchVolumn.setText("体积");
				break;
			case 1:
				minVolume = 0;
				maxVolume = 10;
				searchVolumn.setText(sVolumn[position]);
				break;
			case 2:
				minVolume = 10;
				maxVolume = 30;
				searchVolumn.setText(sVolumn[position]);
				break;
			case 3:
				minVolume = 30;
				maxVolume = 60;
				searchVolumn.setText(sVolumn[position]);
				break;
			case 4:
				minVolume = 60;
				maxVolume = 100;
				searchVolumn.setText(sVolumn[position]);
				break;
			case 5:
				minVolume = 100;
				maxVolume = Integer.MAX_VALUE;
				searchVolumn.setText(sVolumn[position]);
				break;
			default:
				break;
			}
			// Every choice, including "不限", sends a new request from page 0.
			pageNumber = 0;
			getDataFromInternet(initRequestParamsData());
		}
	};

	// Maps the chosen index to a weight range in the same way; index 3 gives 15 to 25, and index 0
	// clears the range and then reloads page 0.
	DialogInterface.OnClickListener weightfilterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			switch (position) {

			// 不限
			case 0:
				minWeight = 0;
				maxWeight = Integer.MAX_VALUE;
				searchWeight.setText("重量");
				break;
			case 1:
				minWeight = 0;
				maxWeight = 5;
				searchWeight.setText(sWeight[position]);
				break;
			case 2:
				minWeight = 5;
				maxWeight = 15;
				searchWeight.setText(sWeight[position]);
				break;
			case 3:
				minWeight = 15;
				maxWeight = 25;
				searchWeight.setText(sWeight[position]);
				break;
			case 4:
				minWeight = 25;
				maxWeight = 40;
				searchWeight.setText(sWeight[position]);
				break;
			case 5:
				minWeight = 40;
				maxWeight = Integer.MAX_VALUE;
				searchWeight.setText(sWeight[position]);
				break;

			default:
				break;
			}

			pageNumber = 0;
			getDataFromInternet(initRequestParamsData());
		}
	};

	// 通过Handler更新UI(如果在子线程直接操作UI，会抛异常)
	class MyHandler extends Handler {

		/**
		 * Returns early when the fragment is no longer attached, so a late response changes
		 * nothing. Otherwise case 0 handles an empty or failed result and case 1 adds rows.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The third argument is the duration; 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(getActivity(), "没有更多数据了", 1).show();
				// 若到最后
				if (pageNumber == 0) {
					listData.clear();
				}
				listView.postInvalidate();

				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// The hint shows only for an empty first page on the "my" tab.
				if (current_it == SOURCE_TYPE_MY && pageNumber == 0) {
					lstHintTex.setVisibility(View.VISIBLE);
				}

				break;
			case 1:
				// Page 0 replaces the list; later pages append to it.
				if (pageNumber == 0) {
					listData.clear();
				}
				lstHintTex.setVisibility(View.GONE);
				// Each QuotationItem becomes one map. "day", "time" and "hour" are derived from
				// usercarstartdate through getDay, getTime and getHour; the other keys copy item
				// fields, with "valuegoods" holding getPriceofgoods.
				for (int c = 0; c < quotationItemList.size(); c++) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("price", quotationItemList.get(c).getGuideprice());

					map.put("day",
							getDay(quotationItemList.get(c)
									.getUsercarstartdate()));

					map.put("time",
							getTime(quotationItemList.get(c)
									.getUsercarstartdate()));

					map.put("hour",
							getHour(quotationItemList.get(c)
									.getUsercarstartdate()));
					map.put("kind", quotationItemList.get(c).getBiddingModel());// 类型
					map.put("quotationNumber", quotationItemList.get(c)
							.getQuotationNumber());// 合同编码
					map.put("usercarstartdate", quotationItemList.get(c)
							.getUsercarstartdate());// 用车日期（开始日期）
					map.put("usercarenddate", quotationItemList.get(c)
							.getUsercarenddate());// 用车日期（结束日期）
					map.put("vehiclelength", quotationItemList.get(c)
							.getVehiclelength());// 车长
					map.put("volume", quotationItemList.get(c).getVolume());// 合计体积
					map.put("score", quotationItemList.get(c).getScore());// 合作分值
					map.put("boxtype", quotationItemList.get(c).getBoxtype());// 车箱类型
					map.put("prescription", quotationItemList.get(c)
							.getPrescription());// 车箱要求
					map.put("remark", quotationItemList.get(c).getRemark());// 备注
					map.put("load", quotationItemList.get(c).getLoad());
					map.put("quotationBeginDate", quotationItemList.get(c)
							.getQuotationBeginDate());// 报价有效时间范围（开始时间）
					map.put("quotationdate", quotationItemList.get(c)
							.getQuotationdate());

					map.put("quotationEndDate", quotationItemList.get(c)
							.getQuotationEndDate());

					map.put("beginrouteUpName", quotationItemList.get(c)
							.getBeginrouteUpName());// 始发地(组)
					map.put("endrouteUpName", quotationItemList.get(c)
							.getEndrouteUpName());// 目的地(组)
					map.put("beginrouteName", quotationItemList.get(c)
							.getBeginrouteName());// 始发地(一级)
					map.put("endrouteName", quotationItemList.get(c)
							.getEndrouteName());// 目的地(一级)
					map.put("bizType", quotationItemList.get(c).getBizType());// 业务类型
					map.put("midRoute", quotationItemList.get(c).getMidRoute());// 中间线
					map.put("beginRouteDetail", quotationItemList.get(c)
							.getBeginRouteDetail());// 始发点
					map.put("endRouteDetail", quotationItemList.get(c)
							.getEndRouteDetail());// 目的点
					map.put("cargoName", quotationItemList.get(c).getCargoName());// 品名
					map.put("valuegoods", quotationItemList.get(c)
							.getPriceofgoods());// 货值
					map.put("addService", quotationItemList.get(c)
							.getAddService());// 增值服务
					map.put("payType", quotationItemList.get(c).getPayType());// 返回运费支付方式
					map.put("payPrice", quotationItemList.get(c).getPayPrice());// 返回指导运费
					listData.add(map);

				}
				// 如果不为空，则刷新界面，否则重新设置适配器
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new DealCaseAdapter(getActivity());
					// 保存请求数据
					adapter.setListData(listData);

					listView.setAdapter(adapter);
					listView.postInvalidate();
				}
				break;
			}
		}
	}

	/**
	 * 清空登录信息
	 */
	public void removePrenfrence() {
		ToastAlone.showToast(getActivity(), "登录已失效",
				Toast.LENGTH_LONG);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneNumber_user", "");
		editor.putString("loginState", "false");
		editor.putString("loginpasswrod", "");
		editor.putString("persontype", "");
		editor.putString("usetype", "");
		editor.putString("carNumber", "");
		editor.putString("tokenid", "");
		// commit writes synchronously, so the cleared values are stored before the caller opens
		// LoginActivity.
		editor.commit();
	}
}
