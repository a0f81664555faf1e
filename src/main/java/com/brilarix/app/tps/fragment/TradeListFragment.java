/*
 * Shows the signed-in user's trade orders in two pull-to-refresh lists: open orders backed by the
 * ongoingorder table and closed orders backed by the haveorder table, grouped under year.month
 * header rows and filtered by a start and end city. Data flows from a paged JSON POST in
 * reFreshTradeInfoFromServer into refreshData, then through the Handler, which writes each row to
 * SQLite and calls readAllFromDatabase or readUserFromDatabase to rebuild listAllTrade or
 * listOurTrade. equalzero or noequalzero then copy the rows matching the city buttons into
 * listSearch, which becomes the adapter's data. listSearch is shared by both tabs and isAll says
 * which tab it currently holds, so item clicks, search and paging all read it. init needs the view
 * inflated by loadXml, and it empties both tables before the first request.
 */
package com.brilarix.app.tps.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.TradingDetailActivity;
import com.brilarix.app.tps.adapter.TradeFinishListViewAdapter;
import com.brilarix.app.tps.adapter.TradeListViewAdapter;
import com.brilarix.app.tps.app.BaseFragment;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.view.PullToRefreshView;
import com.brilarix.app.tps.view.wheelView.CityModel;
import com.brilarix.app.tps.view.wheelView.PickWheelAreaDialog;
import com.brilarix.common.utils.StringUtil;
import com.brilarix.common.utils.ToastAlone;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class TradeListFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private TextView actionBar1;
	private TextView actionBar2;
	private PullToRefreshListView ongoingList;
	private PullToRefreshListView completetheList;
	private Button allButton;
	private Button finishedBtn;
	private Button searchStart, searchEnd;
	private LinearLayout searchLayout_start, searchLayout_end;
	private ImageButton ib_switch;

	/** 未完成 = 0,完成 =1 */
	private int isAll = 0;

	private IApplication application;
	/** 开始和结束 是真=1 ，假=0 */
	private boolean isStartEnd = false;
	private boolean isChangeColor = false;
	/**
	 * Holds the object handed out by getInstance. Because it is static, the lists, page counters
	 * and filter state below outlive a single screen, and every caller of getInstance shares them.
	 */
	private static TradeListFragment instance;
	private Context mContext;

	/**
	 * These four labels are the same texts the response parser writes for quotationState 2, 9, 7
	 * and 6. readUserFromDatabase keeps only rows whose stored orderstate equals one of them, so
	 * changing the labels on one side alone changes what the finished tab shows.
	 */
	private String Biddingfailure = "竞价失败";
	private String Denied = "交易关闭";
	private String Haveevaluation = "已评价";
	private String beencompleted = "运输已完成";

	/**
	 * Month of the last header row added by readAllFromDatabase. A new header is added only when a
	 * row's year.month differs from it, so callers reset it to "" before a rebuild that should
	 * start with a header.
	 */
	private String monthTitleOld = "";
	/**
	 * Same marker for readUserFromDatabase's finishDate headers.
	 */
	private String finishMonthTitle = "";
	/**
	 * All ongoing item rows plus their header rows, rebuilt from ongoingorder. listOurTrade below
	 * is the finished-tab counterpart and holds only rows in a closing state.
	 */
	private List<HashMap<String, Object>> listAllTrade = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> listOurTrade = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filtered copy of whichever source list isAll selects. Both lists' adapters and item-click
	 * handlers read it, so click positions index into it.
	 */
	private List<HashMap<String, Object>> listSearch = new ArrayList<HashMap<String, Object>>();

	/** 每一页的返回信息条数 */
	int allpageSize = 10;
	/**
	 * Next server page for the ongoing tab, sent alongside allpageSize. It is reset to 0 on
	 * pull-down and incremented only after a successful response whose responseType is "1".
	 */
	int allpages = 0;

	int havepageSize = 10;
	/**
	 * Next server page for the finished tab, sent with havepageSize. It is incremented after a
	 * successful response with any other responseType.
	 */
	int havepages = 0;

	/**
	 * Number of leading listSearch rows that refreshTradeList copies into listRefresh. It grows by
	 * 10 per call and is clamped to listSearch.size() by listRefreshTo.
	 */
	int pageNum = 10;
	private List<HashMap<String, Object>> listRefresh = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows parsed from the latest response. onSuccess clears and refills it, and the Handler reads
	 * it when writing to the database.
	 */
	private List<HashMap<String, Object>> refreshData = new ArrayList<HashMap<String, Object>>();

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * field state carries over between uses.
	 */
	public static TradeListFragment getInstance() {
		if (instance == null) {
			instance = new TradeListFragment();
		}
		return instance;
	};

	/**
	 * Re-runs init in full: widgets are looked up again, both tables are emptied and recreated, a
	 * new request starts when online, and all listeners are set again.
	 */
	@Override
	public void refreshFragment() {
		init();

	}

	/**
	 * Built once, on the first picker request made after IApplication.provinces has entries, and
	 * reused afterwards.
	 */
	PickWheelAreaDialog dataPickWheelDialog;
	PullToRefreshView pullToRefreshView;

	public TradeListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View loadXml(LayoutInflater inflater) {
		// Inflated without a parent. init finds every widget in this view, so loadXml must run
		// before init.
		view = inflater.inflate(R.layout.trade_list, null);
		return view;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		// The adapters, database helpers and request code all read mContext and application, so
		// these are set before anything else.
		mContext = getActivity();
		// 获得全局变量
		application = (IApplication) getActivity().getApplication();

		actionBar2 = (TextView) view.findViewById(R.id.finished_bar);
		actionBar1 = (TextView) view.findViewById(R.id.all_bar);
		finishedBtn = (Button) view.findViewById(R.id.finished_btn);
		allButton = (Button) view.findViewById(R.id.all_btn);
		searchStart = (Button) view.findViewById(R.id.searchText_start);
		searchEnd = (Button) view.findViewById(R.id.searchText_end);
		
		searchLayout_start = (LinearLayout) view.findViewById(R.id.searchLayout_start);
		searchLayout_end = (LinearLayout) view.findViewById(R.id.searchLayout_end);
		ib_switch = (ImageButton) view.findViewById(R.id.ib_switch);
		ongoingList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_tradelist);
		completetheList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_finish_tradelist);

		// Drops and recreates both tables, so each init starts from empty local storage and only
		// rows from later responses are shown.
		dataManipulation();

		// Online, nothing is bound here; the Handler sets the adapter when the asynchronous
		// response arrives. The month markers are cleared so the first rebuilt row gets a header.
		if (judgeInternet()) {
			monthTitleOld = "";
			finishMonthTitle = "";
			reFreshTradeInfoFromServer("all");

		} else {
			// Offline, the list is built from whatever ongoingorder holds after dataManipulation,
			// filtered by the current city texts.
			readAllFromDatabase();
			ongoingList.setAdapter(new TradeListViewAdapter(mContext,
					listSearch));
		}

		searchStart.setOnClickListener(this);
		searchEnd.setOnClickListener(this);

		searchLayout_start.setOnClickListener(this);
		searchLayout_end.setOnClickListener(this);

		ib_switch.setOnClickListener(this);

		ongoingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pull-to-refresh list puts a header view at position 0, so position - 1
				// indexes listSearch. The clicked row's trade_state text travels along as
				// tradeState.
				Bundle bundle = new Bundle();

				TextView trade_state = (TextView) view
						.findViewById(R.id.trade_state);
				String tradeState = trade_state.getText().toString().trim();
				bundle.putString("tradeState", tradeState);

				// This adapter over the same listSearch is built only to ask getItemViewType about
				// the row. Rows of view type 0 open nothing. Any other type starts
				// TradingDetailActivity with the row's HashMap, which is Serializable, as the
				// tradeDetial extra.
				TradeListViewAdapter adapter = new TradeListViewAdapter(
						mContext, listSearch);

				/* 要返回的数据信息 */
				bundle.putSerializable("tradeDetial",
						(Serializable) listSearch.get(position - 1));// position-1代表去掉头视图,保证点击的item和显示的一致性

				int type = adapter.getItemViewType(position - 1);

				if (type != 0) {// 类型1
					Intent intent = new Intent(getActivity(),
							TradingDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

		completetheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Bundle bundle = new Bundle();

				// Works like the ongoing handler, but asks TradeFinishListViewAdapter for the view
				// type and sends no tradeState.
				TradeFinishListViewAdapter adapter = new TradeFinishListViewAdapter(
						mContext, listSearch);

				/* 要返回的数据信息 */
				bundle.putSerializable("tradeDetial",
						(Serializable) listSearch.get(position - 1));// position-1代表去掉头视图,保证点击的item和显示的一致性

				int type = adapter.getItemViewType(position - 1);

				if (type != 0) {// 类型1
					Intent intent = new Intent(getActivity(),
							TradingDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// isChangeColor records which tab button was last pressed, so a re-run of init restores
		// the matching backgrounds.
		if (isChangeColor) {
			finishedBtn.setBackgroundResource(R.drawable.trade_checked);
			allButton.setBackgroundResource(R.drawable.trade_unchecked);
		} else {
			finishedBtn.setBackgroundResource(R.drawable.trade_unchecked);
			allButton.setBackgroundResource(R.drawable.trade_checked);
		}

		// Mode.BOTH enables both gestures. Pull-down resets paging and local storage for this tab;
		// pull-up requests the next page and stores it alongside the rows already held.
		ongoingList.setMode(PullToRefreshBase.Mode.BOTH);
		ongoingList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Restarting at page 0 and recreating ongoingorder keeps rows from earlier
						// pages from appearing twice once page 0 is written again.
						allpages = 0;
						DataBase db = new DataBase(mContext);
						SQLiteDatabase sqlite = db.getWritableDatabase();
						String deleteTable = "drop table "
								+ "ongoingorder" + ";";

						sqlite.execSQL(deleteTable);
						sqlite.execSQL(db.createDealTable());

						sqlite.close();
						db.close();

						// Runs 500 ms later on the current thread's looper.
						// reFreshTradeInfoFromServer only starts an asynchronous POST, so
						// onRefreshComplete and refreshTradeList act on the lists as they were
						// before the response; the Handler replaces the adapter when data arrives.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (judgeInternet()) {
									monthTitleOld = "";
									finishMonthTitle = "";
									reFreshTradeInfoFromServer("all");
								}
								ongoingList.onRefreshComplete();
								refreshTradeList();
							}
						}, 500);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// allpages is left as is, so this asks for the page after the last one
						// received, and the Handler inserts it into ongoingorder next to the
						// stored rows.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (judgeInternet()) {
									monthTitleOld = "";
									finishMonthTitle = "";
									reFreshTradeInfoFromServer("all");
								}
								ongoingList.onRefreshComplete();

								refreshTradeList();

							}
						}, 500);
					}

				});

		completetheList.setMode(PullToRefreshBase.Mode.BOTH);
		completetheList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Same reset as the ongoing tab, applied to havepages and haveorder. The
						// "have" argument selects queryType 0.
						havepages = 0;

						DataBase db = new DataBase(mContext);
						SQLiteDatabase sqlite = db.getWritableDatabase();
						String deletehaveTable = "drop table "
								+ "haveorder" + ";";

						sqlite.execSQL(deletehaveTable);
						sqlite.execSQL(db.createhaveDealTable());

						sqlite.close();
						db.close();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (judgeInternet()) {
									monthTitleOld = "";
									finishMonthTitle = "";
									reFreshTradeInfoFromServer("have");
								}
								completetheList.onRefreshComplete();

								refreshTradeList();
							}
						}, 500);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (judgeInternet()) {
									monthTitleOld = "";
									finishMonthTitle = "";
									reFreshTradeInfoFromServer("have");
								}
								completetheList.onRefreshComplete();
								refreshTradeList();
							}
						}, 500);

					}

				});

	}

	/**
	 * Grows the visible part of the current tab by 10 rows. Trace: listSearch holds 25 rows and
	 * pageNum is 0 after a tab button, so successive calls show 10, 20, then 30 clamped to 25. The
	 * ongoing case stops when listRefresh is as large as listAllTrade; the finished case stops
	 * when it is as large as listSearch. Stopping only shows a toast and keeps the current
	 * adapter.
	 */
	public void refreshTradeList() {

		switch (isAll) {
		case 0:

			if (listRefresh.size() == listAllTrade.size()) {
				Toast.makeText(getActivity(), "已经没有更多内容了", Toast.LENGTH_LONG)
						.show();
				isAll = 0;
			} else {
				isAll = 0;
				pageNum += 10;
				listRefreshTo();
				ongoingList.setAdapter(new TradeListViewAdapter(mContext,
						listRefresh));
			}
			break;
		case 1:

			if (listRefresh.size() == listSearch.size()) {
				Toast.makeText(getActivity(), "已经没有更多内容了", Toast.LENGTH_LONG)
						.show();
			} else {
				isAll = 1;
				pageNum += 10;
				listRefreshTo();
				completetheList.setAdapter(new TradeFinishListViewAdapter(
						mContext, listRefresh));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds listRefresh from the first pageNum rows of listSearch. pageNum is lowered to the
	 * list size first: with 7 rows and pageNum 10 it becomes 7, and the next += 10 starts from 7.
	 */
	void listRefreshTo() {

		if (isAll == 0) {
			listRefresh.clear();
			if (pageNum > listSearch.size()) {
				pageNum = listSearch.size();
			}
			for (int v = 0; v < pageNum; v++) {
				listRefresh.add(listSearch.get(v));
			}
		} else if (isAll == 1) {
			listRefresh.clear();
			if (pageNum > listSearch.size()) {
				pageNum = listSearch.size();
			}
			for (int v = 0; v < pageNum; v++) {
				listRefresh.add(listSearch.get(v));
			}
		} else {
			if (pageNum > listSearch.size()) {
				pageNum = listSearch.size();
			}
			for (int v = 0; v < pageNum; v++) {
				listRefresh.add(listSearch.get(v));
			}
		}
	}

	@Override
	public void setListener() {
		allButton.setOnClickListener(this);
		finishedBtn.setOnClickListener(this);
	}

	@Override
	public void setData() {
		

	}

	@Override
	public void setOther() {
		

	}

	/**
	 * Both the layout around each city button and the button itself open the picker. isStartEnd
	 * records which side the chosen city is written to.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.searchLayout_start:
			showAreaPicker(searchStart);
			// Setting the flag after the dialog appears is enough, because onChanged reads
			// isStartEnd only when the user picks a city.
			isStartEnd = true;
			break;

		case R.id.searchText_start:
			showAreaPicker(searchStart);
			isStartEnd = true;
			break;

		case R.id.ib_switch:
			switchs();
			break;

		case R.id.searchLayout_end:
			showAreaPicker(searchEnd);
			isStartEnd = false;
			break;

		case R.id.searchText_end:
			showAreaPicker(searchEnd);
			isStartEnd = false;
			break;

		// Shows the ongoing tab. pageNum 0 restarts paging, and readAllFromDatabase rebuilds
		// listAllTrade and listSearch under the current city filter before the adapter is
		// replaced.
		case R.id.all_btn:
			completetheList.setVisibility(View.GONE);
			ongoingList.setVisibility(View.VISIBLE);
			this.pageNum = 0;
			this.isAll = 0;
			actionBar1.setVisibility(View.VISIBLE);
			actionBar2.setVisibility(View.INVISIBLE);
			readAllFromDatabase();
			ongoingList.setAdapter(new TradeListViewAdapter(mContext, listSearch));

			finishedBtn.setBackgroundResource(R.drawable.trade_unchecked);
			allButton.setBackgroundResource(R.drawable.trade_checked);

			isChangeColor = false;

			break;

		case R.id.finished_btn:
			ongoingList.setVisibility(View.GONE);
			completetheList.setVisibility(View.VISIBLE);
			this.pageNum = 0;
			this.isAll = 1;
			actionBar1.setVisibility(View.INVISIBLE);
			actionBar2.setVisibility(View.VISIBLE);
			// Cleared so the first closed row gets a header when readUserFromDatabase rebuilds
			// listOurTrade.
			this.finishMonthTitle = "";
			readUserFromDatabase();
			completetheList.setAdapter(new TradeFinishListViewAdapter(mContext, listSearch));

			finishedBtn.setBackgroundResource(R.drawable.trade_checked);
			allButton.setBackgroundResource(R.drawable.trade_unchecked);

			isChangeColor = true;

			break;

		default:
			break;
		}

	}

	/**
	 * Bound to the looper of the thread that creates the fragment. The response callback sends 0
	 * for finished data and 1 for ongoing data, and the SQLite writes and adapter changes below
	 * run here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {

			// A detached fragment has no activity, and the writes below need its context, so the
			// message is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// toString is called on every value, so each refreshData map must hold all these
				// keys with non-null values. The parser sets orderstate only when quotationState
				// is 1 to 11.
				for (int c = 0; c < refreshData.size(); c++) {
					writeToDatabase(
							application.getUserPhoneNumber(),// 把数据写入数据库
							refreshData.get(c).get("orderNumber").toString(),
							refreshData.get(c).get("startCity").toString(),
							refreshData.get(c).get("startArea").toString(),
							refreshData.get(c).get("beginRouteDetail").toString(),
							refreshData.get(c).get("endCity").toString(),
							refreshData.get(c).get("endArea").toString(),
							(String) refreshData.get(c).get("endRouteDetail").toString(),
							(String) refreshData.get(c).get("bizType").toString(),
							(String) refreshData.get(c).get("midRoute").toString(),
							(String) refreshData.get(c).get("fee").toString(),
							(String) refreshData.get(c).get("orderstate").toString(),
							(String) refreshData.get(c).get("score").toString(),
							(String) refreshData.get(c).get("price").toString(),
							(String) refreshData.get(c).get("useDate").toString(),
							(String) refreshData.get(c).get("startDate").toString(),
							(String) refreshData.get(c).get("endDate").toString(),
							(String) refreshData.get(c).get("aging").toString(),
							(String) refreshData.get(c).get("argument").toString(),
							(String) refreshData.get(c).get("quotationNumber").toString(),
							(String) refreshData.get(c).get("quoteEndTime").toString(),
							(String) refreshData.get(c).get("nowServerTime").toString(),
							(String) refreshData.get(c).get("load").toString(),
							(String) refreshData.get(c).get("volume").toString(),
							(String) refreshData.get(c).get("payType").toString(),
							(String) refreshData.get(c).get("payPrice").toString(),
							(String) refreshData.get(c).get("cargoName").toString(),
							(String) refreshData.get(c).get("valuegoods").toString(),
							(String) refreshData.get(c).get("addService").toString(),
							(String) refreshData.get(c).get("contact").toString(),
							(String) refreshData.get(c).get("contactTelephone").toString(),
							"haveorder");
				}
				// After the rows are stored in haveorder, isAll becomes 1, so later searches and
				// paging act on the finished list that is rebound here.
				isAll = 1;
				readUserFromDatabase();
				completetheList.setAdapter(new TradeFinishListViewAdapter(
						mContext, listSearch));
				break;
			case 1:
				for (int c = 0; c < refreshData.size(); c++) {
					writeToDatabase(application.getUserPhoneNumber(),// 把数据写入数据库
							refreshData.get(c).get("orderNumber").toString(),
							refreshData.get(c).get("startCity").toString(),
							refreshData.get(c).get("startArea").toString(),
							refreshData.get(c).get("beginRouteDetail").toString(),
							refreshData.get(c).get("endCity").toString(),
							refreshData.get(c).get("endArea").toString(),
							(String) refreshData.get(c).get("endRouteDetail").toString(),
							(String) refreshData.get(c).get("bizType").toString(),
							(String) refreshData.get(c).get("midRoute").toString(),
							(String) refreshData.get(c).get("fee").toString(),
							(String) refreshData.get(c).get("orderstate").toString(),
							(String) refreshData.get(c).get("score").toString(),
							(String) refreshData.get(c).get("price").toString(),
							(String) refreshData.get(c).get("useDate").toString(),
							(String) refreshData.get(c).get("startDate").toString(),
							(String) refreshData.get(c).get("endDate").toString(),
							(String) refreshData.get(c).get("aging").toString(),
							(String) refreshData.get(c).get("argument").toString(),
							(String) refreshData.get(c).get("quotationNumber").toString(),
							(String) refreshData.get(c).get("quoteEndTime").toString(),
							(String) refreshData.get(c).get("nowServerTime").toString(),
							(String) refreshData.get(c).get("load").toString(),
							(String) refreshData.get(c).get("volume").toString(),
							(String) refreshData.get(c).get("payType").toString(),
							(String) refreshData.get(c).get("payPrice").toString(),
							(String) refreshData.get(c).get("cargoName").toString(),
							(String) refreshData.get(c).get("valuegoods").toString(),
							(String) refreshData.get(c).get("addService").toString(),
							(String) refreshData.get(c).get("contact").toString(),
							(String) refreshData.get(c).get("contactTelephone").toString(),
							"ongoingorder");
				}
				// Rows go to ongoingorder, and isAll becomes 0 before the ongoing list is rebuilt
				// and rebound.
				isAll = 0;
				readAllFromDatabase();
				ongoingList.setAdapter(new TradeListViewAdapter(mContext,
						listSearch));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新成交记录 已完成的成交记录
	 */
	public void reFreshTradeInfoFromServer(String state) {

		// Posts a UTF-8 JSON body of the form {"requestEntity": {tokenid, telephoneNumber,
		// queryType, page, pagesize}, "type": "MOBILE_TRADELIST_TPS"}. "all" sends queryType "1"
		// with allpages; any other state sends queryType "0" with havepages. The first "all"
		// request after init carries page "0" and pagesize "10".
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		JSONObject obj = new JSONObject();
		JSONObject aMap = new JSONObject();

		// Read from the same settings preferences that removePrenfrence blanks; when the key is
		// absent, null goes into the map.
		String tokenid = getActivity().getSharedPreferences("settings", 0)
				.getString("tokenid", null);
		aMap.put("tokenid", tokenid);
		aMap.put("telephoneNumber", application.getUserPhoneNumber());
		if (state.equals("all")) {
			aMap.put("queryType", "1");
			aMap.put("page", String.valueOf(allpages));
			aMap.put("pagesize", String.valueOf(allpageSize));
		} else {
			aMap.put("queryType", "0");
			aMap.put("page", String.valueOf(havepages));
			aMap.put("pagesize", String.valueOf(havepageSize));
		}

		obj.put("requestEntity", aMap);
		obj.put("type", "MOBILE_TRADELIST_TPS");
		try {
			// UTF-8 is a charset every Java platform must support, so the encoding exception is
			// not expected here.
			param.setBodyEntity(new StringEntity(obj.toJSONString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		param.setContentType("application/json;charset=UTF-8");
		// 30,000 ms timeout; a timeout or transport error ends in onFailure.
		http.configTimeout(30000);
		http.send(HttpRequest.HttpMethod.POST,
				"http://tpsmsg.logistics.example/msg/webservice/forwardTpsServer/dealForwardMesssage", param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Emptied before parsing. A message goes to the Handler only after every
						// entry has been parsed.
						refreshData.clear();
						JSONTokener jsonPraser = new JSONTokener(responseInfo.result);
						org.json.JSONObject data;
						try {
							// The cast expects the body to be a JSON object. getBoolean and
							// getString throw JSONException when resultFlag or responseType is
							// missing.
							data = (org.json.JSONObject) jsonPraser.nextValue();
							if (data != null) {
								Boolean flag = data.getBoolean("resultFlag");
								String responseType = data
										.getString("responseType");

								if (flag) {
									JSONArray array = data
											.getJSONArray("responseEntity");
									// object.get throws JSONException for a missing key, which
									// ends parsing in the catch below, so no message is sent and
									// no page counter moves. A JSON null comes back as
									// JSONObject.NULL, whose toString is "null".
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										org.json.JSONObject object = (org.json.JSONObject) array
												.get(i);

										// Server names are mapped to the local keys the Handler
										// and database expect; for example, id becomes orderNumber
										// and beginAdress becomes startCity.
										map.put("orderNumber",
												object.get("id"));
										map.put("startCity",
												object.get("beginAdress"));
										map.put("startArea",
												object.get("beginArea"));
										map.put("beginRouteDetail",
												object.get("beginRouteDetail"));
										map.put("endCity",
												object.get("endAdress"));
										map.put("endArea", object.get("endArea"));
										map.put("endRouteDetail",
												object.get("endRouteDetail"));
										map.put("bizType", object.get("bizType")); 
										map.put("midRoute", object.get("midRoute")); 
										// fee and price are both filled from undertakePrice.
										map.put("fee",
												object.get("undertakePrice"));
										map.put("price",
												object.get("undertakePrice"));
										// quotationState becomes a display label. That label is
										// what the database stores as orderstate and what
										// readUserFromDatabase compares against.
										if(Integer.parseInt(object.get("quotationState").toString())==1){
											map.put("orderstate","已中标"); // #1 已中标
										}else if(Integer.parseInt(object.get("quotationState").toString())==2){
											map.put("orderstate","竞价失败"); // #2 竞价失败
										}else if(Integer.parseInt(object.get("quotationState").toString())==3){
											map.put("orderstate","已报价"); // #3 已报价
										}else if(Integer.parseInt(object.get("quotationState").toString())==4){
											map.put("orderstate","等待发车"); // #4 等待发车
										}else if(Integer.parseInt(object.get("quotationState").toString())==5){
											map.put("orderstate","运输中"); // #5 运输中
										}else if(Integer.parseInt(object.get("quotationState").toString())==6){
											map.put("orderstate","运输已完成"); // #6 运输已完成
										}else if(Integer.parseInt(object.get("quotationState").toString())==7){
											map.put("orderstate","已评价"); // #7  已评价
										}else if(Integer.parseInt(object.get("quotationState").toString())==8){
											map.put("orderstate","接货中"); // #8  接货中
										}else if(Integer.parseInt(object.get("quotationState").toString())==9){
											map.put("orderstate","交易关闭"); // #9 交易关闭
										}else if(Integer.parseInt(object.get("quotationState").toString())==10){
											map.put("orderstate","已发车"); // #10已发车
										}else if(Integer.parseInt(object.get("quotationState").toString())==11){
											map.put("orderstate","已到达"); // #11 已到达
										}
										map.put("score",
												object.get("integral"));
										map.put("useDate",
												object.get("inplaceDate"));
										map.put("startDate",
												object.get("beginDate"));
										map.put("endDate",
												object.get("endDate"));
										map.put("aging",
												object.get("prescription"));
										map.put("argument",
												object.get("description"));
										map.put("quotationNumber",
												object.get("quotationNumber"));
										map.put("quoteEndTime",
												object.get("quoteEndTime"));
										map.put("nowServerTime",
												object.get("nowServerTime"));
										map.put("load", object.get("load"));
										map.put("volume", object.get("volume"));
										map.put("payType", object.get("payType"));
										map.put("payPrice",
												object.get("payPrice"));
										map.put("cargoName",
												object.get("cargoName"));

										// The test searches the whole raw response text, so one
										// decision covers every entry. When the text lacks the
										// key, each entry gets "无".
										if (responseInfo.result
												.contains("priceofgoods")) {
											map.put("valuegoods",
													object.get("priceofgoods"));
										} else {
											map.put("valuegoods", "无");
										}

										if (responseInfo.result.contains("addService")) {
											map.put("addService",
													object.get("addService"));
										} else {
											map.put("addService", "无");
										}

										// 联系人电话
										map.put("contact",
												object.get("linkmanName"));
										map.put("contactTelephone",
												object.get("cargoPhone"));

										refreshData.add(map);
									}

									// responseType, not the state argument, decides which counter
									// advances and which table the Handler writes: "1" means
									// ongoing (message 1, ongoingorder), and anything else means
									// finished (message 0, haveorder).
									if (responseType.equals("1")) {
										allpages++;
										handler.sendEmptyMessage(1);
									} else {
										havepages++;
										handler.sendEmptyMessage(0);
									}

									
								} else {
									String failure = data
											.getString("failureReason");
									// This reason ends the session: stored login values are
									// blanked, LoginActivity starts and the hosting activity
									// finishes. Any other reason text is shown as a toast.
									if (failure.equals("MOBILE_TOKENIDISNULL")) {

										removePrenfrence();

										Intent close = new Intent();
										close.setAction("cn.abel.action.broadcast");
										close.putExtra("action", "已注销");
										Intent intent2 = new Intent(
												getActivity(),
												LoginActivity.class);

										startActivity(intent2);
										getActivity().finish();

									} else {
										ToastAlone.showToast(mContext,
												failure, Toast.LENGTH_SHORT);
									}
									
								}
							} else {
								ToastAlone.showToast(mContext, "服务器异常",
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// A malformed body or a missing key lands here and is only printed;
							// the lists keep their previous content.
							e.printStackTrace();
						}

					}

					// Shows the library's message text. Page counters and lists stay unchanged, so
					// the next pull repeats the same page.
					@Override
					public void onFailure(HttpException error, String msg) {
						
						ToastAlone.showToast(mContext, "请求服务器失败:" + msg,
								Toast.LENGTH_SHORT);
						
					}
				});
	}

	/** 刚進入程序时,進行文件操作 */
	void dataManipulation() {

		// Each drop runs only when its check method reports true, and each create is guarded by
		// the negated check taken after the drop. Both tables are therefore recreated empty on
		// every init.
		DataBase db = new DataBase(mContext);
		SQLiteDatabase sqlite = db.getWritableDatabase();
		String deleteTable = "drop table " + "ongoingorder" + ";";
		String deletehaveTable = "drop table haveorder;";
		if (db.ontableExsit(mContext)) {
			sqlite.execSQL(deleteTable);
		}
		if (!db.ontableExsit(mContext)) {
			sqlite.execSQL(db.createDealTable());
		}
		if (db.tableIsExsit(mContext)) {
			sqlite.execSQL(deletehaveTable);
		}
		if (!db.tableIsExsit(mContext)) {
			sqlite.execSQL(db.createhaveDealTable());
		}
		sqlite.close();
		db.close();
	}

	/**
	 * Inserts one order row into tablename ("ongoingorder" or "haveorder") using the SQL text
	 * built by DataBase.insertDealTable. Arguments are positional, so their order must match that
	 * method's parameters. A helper is opened and closed per row, so a page of 10 rows opens the
	 * database 10 times.
	 */
	public void writeToDatabase(String userPhone, String orderNumber,
			String startCity, String startArea, String startDetail,
			String endCity, String endArea, String endDetail,String bizType,String midRouote , String fee,
			String orderstate,

			String score,

			String price, String useDate, String startDate, String endDate,
			String aging, String argument, String quotationNumber,
			String quoteEndTime, String nowServerTime, String load,
			String volume, String payType, String payPrice, String cargoName,
			String valuegoods, String addService, String contact,
			String contactTelephone,

			String tablename) {
		DataBase db = new DataBase(getActivity().getApplicationContext());
		SQLiteDatabase sqlite = db.getWritableDatabase();
		sqlite.execSQL(db.insertDealTable(userPhone, orderNumber, startCity,
				startArea, startDetail, endCity, endArea, endDetail,bizType,midRouote, fee,

				orderstate,

				score,

				price, useDate, startDate, endDate, aging, argument,
				quotationNumber, quoteEndTime, nowServerTime, load, volume,
				payType, payPrice, cargoName, valuegoods, addService, contact,
				contactTelephone,

				tablename));
		sqlite.close();
		db.close();

	}

	/**
	 * 到数据库中读出成交信息-所有的成交记录
	 */
	public void readAllFromDatabase() {
		// Rebuilds listAllTrade from the current user's ongoingorder rows, sorted by SQLite on the
		// stored startDate text with the newest first, then refilters listSearch using the city
		// texts.
		listAllTrade.clear();
		DataBase db = new DataBase(getActivity().getApplicationContext());
		SQLiteDatabase sqlite = db.getWritableDatabase();

		Cursor cur = sqlite.query("ongoingorder",// 把数据读出
				null, "userPhone=?",
				new String[] { String.valueOf(application.getUserPhoneNumber()) },
				null, null, "startDate desc");// 從大到小
		while (cur.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> mapdata = new HashMap<String, Object>();
			// 從cur中查詢
			String monthTitle = cur.getString(cur
					.getColumnIndex("startDate"));
			// startDate is stored with '-' separators; swapping them for '/' gives a form that the
			// deprecated Date(String) constructor parses. That constructor throws
			// IllegalArgumentException for text it cannot read.
			monthTitle = monthTitle.replace('-', '/');

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(monthTitle));
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;

			// The header key is year.month without zero padding, so month 3 produces a key ending
			// in ".3".
			monthTitle = String.valueOf(year) + "." + String.valueOf(month);

			// Rows arrive sorted, so a header is added each time the month changes. Header maps
			// hold only "date", while item maps hold an empty "date" plus originCity; this is how
			// equalzero tells them apart.
			if (!monthTitle.equals(monthTitleOld)) {
				mapdata.put("date", monthTitle);
				listAllTrade.add(mapdata);
				monthTitleOld = monthTitle;
			}

			map.put("date", "");
			cur.getString(cur.getColumnIndex("orderNumber"));
			map.put("originCity", cur.getString(cur.getColumnIndex("startCity")));
			map.put("originArea", cur.getString(cur.getColumnIndex("startArea")));
			map.put("startDetail",cur.getString(cur.getColumnIndex("beginRouteDetail")));
			map.put("destinationCity", cur.getString(cur.getColumnIndex("endCity")));
			map.put("destinationArea", cur.getString(cur.getColumnIndex("endArea")));
			map.put("endDetail",cur.getString(cur.getColumnIndex("endRouteDetail")));
			map.put("bizType",cur.getString(cur.getColumnIndex("bizType")));
			map.put("midRoute", cur.getString(cur.getColumnIndex("midRoute")));
			map.put("cashNum",cur.getString(cur.getColumnIndex("fee")));

			map.put("tradeState",cur.getString(cur.getColumnIndex("orderstate")));
			map.put("timeInfo",timeFormat(cur.getString(cur.getColumnIndex("startDate")), cur.getString(cur.getColumnIndex("endDate"))));
			map.put("startDate", cur.getString(cur.getColumnIndex("startDate")));
			map.put("endDate", cur.getString(cur.getColumnIndex("endDate")));

			map.put("score", cur.getString(cur.getColumnIndex("score")));
			map.put("fee", cur.getString(cur.getColumnIndex("fee")));
			map.put("useDate",cur.getString(cur.getColumnIndex("useDate")));
			map.put("aging", cur.getString(cur.getColumnIndex("aging")));
			map.put("argument",cur.getString(cur.getColumnIndex("argument")));
			map.put("contact", cur.getString(cur.getColumnIndex("contact")));
			map.put("contactTelephone",cur.getString(cur.getColumnIndex("contactTelephone")));
			map.put("startDetail",cur.getString(cur.getColumnIndex("beginRouteDetail")));

			map.put("quotationNumber",cur.getString(cur.getColumnIndex("quotationNumber")));
			map.put("quoteEndTime",cur.getString(cur.getColumnIndex("quoteEndTime")));
			map.put("nowServerTime",cur.getString(cur.getColumnIndex("nowServerTime")));
			map.put("load", cur.getString(cur.getColumnIndex("load")));
			map.put("volume",cur.getString(cur.getColumnIndex("volume")));
			map.put("payType",cur.getString(cur.getColumnIndex("payType")));
			map.put("payPrice",cur.getString(cur.getColumnIndex("payPrice")));
			map.put("cargoName", cur.getString(cur.getColumnIndex("cargoName")));
			map.put("valuegoods",cur.getString(cur.getColumnIndex("valuegoods")));
			map.put("addService",cur.getString(cur.getColumnIndex("addService")));

			map.put("settime", "0");
			map.put("endDetail",cur.getString(cur.getColumnIndex("endRouteDetail")));
						
			map.put("bizType",cur.getString(cur.getColumnIndex("bizType")));
			map.put("midRoute", cur.getString(cur.getColumnIndex("midRoute")));

			listAllTrade.add(map);// 设置一条数据
		}
		cur.close();
		sqlite.close();
		db.close();

		String searchStartText = searchStart.getText().toString();
		String searchEndText = searchEnd.getText().toString();
		listSearch.clear();
		equalzero(searchStartText, searchEndText);

	}

	/**
	 * 到数据库中读出成交信息-已完成的成交记录
	 */
	public void readUserFromDatabase() {
		// Same rebuild as readAllFromDatabase, but over haveorder into listOurTrade, with headers
		// under finishDate and noequalzero as the filter.
		listOurTrade.clear();
			DataBase db = new DataBase(getActivity().getApplicationContext());
		SQLiteDatabase sqlite = db.getWritableDatabase();

		Cursor cur = sqlite.query("haveorder",// 把数据读出
				null, "userPhone=?",
				new String[] { String.valueOf(application.getUserPhoneNumber()) },
				null, null, "startDate desc");// 從大到小
		while (cur.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> mapdata = new HashMap<String, Object>();

			// Only rows whose orderstate is one of the four closing labels are kept. Rows in any
			// other state are skipped and create no header.
			if (cur.getString(cur.getColumnIndex("orderstate")).equals(
					Denied)
					|| cur.getString(cur.getColumnIndex("orderstate"))
							.equals(Haveevaluation)
					|| cur.getString(cur.getColumnIndex("orderstate"))
							.equals(beencompleted)
					|| cur.getString(cur.getColumnIndex("orderstate"))
							.equals(Biddingfailure)) {

				// 查询的數據按月份合成一个数据集合
				String monthTitle = cur.getString(cur
						.getColumnIndex("startDate"));
				monthTitle = monthTitle.replace('-', '/');

				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(monthTitle));
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;

				monthTitle = String.valueOf(year) + "." + String.valueOf(month);

				if (!monthTitle.equals(finishMonthTitle)) {
					mapdata.put("finishDate", monthTitle);
					listOurTrade.add(mapdata);
					finishMonthTitle = monthTitle;
				}

				map.put("finishDate", "");

				cur.getString(cur.getColumnIndex("orderNumber"));

				map.put("originCity", cur.getString(cur
						.getColumnIndex("startCity")));
				map.put("originArea",
						cur.getString(cur.getColumnIndex("startArea")));
				map.put("startDetail", cur.getString(cur
						.getColumnIndex("beginRouteDetail")));

				map.put("destinationCity", cur.getString(cur
						.getColumnIndex("endCity")));
				map.put("destinationArea",
						cur.getString(cur.getColumnIndex("endArea")));
				map.put("endDetail", cur.getString(cur
						.getColumnIndex("endRouteDetail")));
				map.put("bizType",cur.getString(cur.getColumnIndex("bizType")));
				map.put("midRoute", cur.getString(cur.getColumnIndex("midRoute")));
				map.put("cashNum",
						cur.getString(cur.getColumnIndex("fee")));

				map.put("tradeState", cur.getString(cur
						.getColumnIndex("orderstate")));
				map.put("timeInfo",
						timeFormat(cur.getString(cur
								.getColumnIndex("startDate")), cur
								.getString(cur.getColumnIndex("endDate"))));
				map.put("startDate", cur.getString(cur
						.getColumnIndex("startDate")));
				map.put("endDate", cur.getString(cur
						.getColumnIndex("endDate")));
				map.put("score", cur.getString(cur.getColumnIndex("score")));

				map.put("fee", cur.getString(cur.getColumnIndex("fee")));
				map.put("useDate",
						cur.getString(cur.getColumnIndex("useDate")));
				map.put("aging", cur.getString(cur.getColumnIndex("aging")));
				map.put("argument",
						cur.getString(cur.getColumnIndex("argument")));

				map.put("quotationNumber", cur.getString(cur
						.getColumnIndex("quotationNumber")));
				map.put("quoteEndTime", cur.getString(cur
						.getColumnIndex("quoteEndTime")));
				map.put("nowServerTime", cur.getString(cur
						.getColumnIndex("nowServerTime")));
				map.put("load", cur.getString(cur.getColumnIndex("load")));
				map.put("volume",
						cur.getString(cur.getColumnIndex("volume")));
				map.put("payType",
						cur.getString(cur.getColumnIndex("payType")));
				map.put("payPrice",
						cur.getString(cur.getColumnIndex("payPrice")));
				map.put("cargoName",
						cur.getString(cur.getColumnIndex("cargoName")));
				map.put("valuegoods",
						cur.getString(cur.getColumnIndex("valuegoods")));
				map.put("addService",
						cur.getString(cur.getColumnIndex("addService")));
				map.put("settime", "0");

				// 联系人和电话
				map.put("contact",
						cur.getString(cur.getColumnIndex("contact")));
				map.put("contactTelephone", cur.getString(cur
						.getColumnIndex("contactTelephone")));

				listOurTrade.add(map);
			}
		}
		cur.close();
		sqlite.close();
		db.close();
		String searchStartText = searchStart.getText().toString();
		String searchEndText = searchEnd.getText().toString();
		listSearch.clear();
		noequalzero(searchStartText, searchEndText);
	}

	/**
	 * 网络判断
	 * 
	 * @return
	 */
	public boolean judgeInternet() {
		// Returns false when there is no active network; otherwise returns
		// NetworkInfo.isAvailable, which reflects only the device's network state.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo == null) {
			return false;
		} else {
			return mNetworkInfo.isAvailable();
		}

	}

	/**
	 * 显示地区选择器
	 */
	private void showAreaPicker(View view) {
		// The dialog is created only once province data exists. While IApplication.provinces is
		// empty, the click does nothing.
		if (dataPickWheelDialog == null && IApplication.provinces.size() > 0) // 判断
		{
			dataPickWheelDialog = new PickWheelAreaDialog(getActivity(), IApplication.provinces,2);
		}
		if (dataPickWheelDialog != null) {
			// The listener is replaced on every show. It takes the city at province index pi and
			// city index ci, writes it to the side chosen by isStartEnd, reruns search and closes
			// the dialog. The third index is not read.
			dataPickWheelDialog.setOnChangedListener(new PickWheelAreaDialog.OnChangedListenerinterface() {
				@Override
				public void onChanged(int pi, int ci, int ai) {
					String s = ((CityModel) IApplication.provinces.get(pi).getCityList()
							.get(ci)).getCityName();
					if (isStartEnd) {
						searchStart.setText(s);
						search();
					} else {
						searchEnd.setText(s);
						search();
					}
					dataPickWheelDialog.dismiss();
				}
			});
			// Both sides anchor to searchStart; the popup sits at the bottom centre with no
			// offset.
			dataPickWheelDialog.showAtLocation(searchStart, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0); 
		}
	}

	/** 查询 */
	void search() {
		// Refilters the tab selected by isAll from the current city texts, binds that tab to
		// listSearch and shows a toast for either no match or done.
		String searchStartText = searchStart.getText().toString();
		String searchEndText = searchEnd.getText().toString();
		listSearch.clear();

		if (isAll == 0) {
			equalzero(searchStartText, searchEndText);
		} else {
			noequalzero(searchStartText, searchEndText);
		}

		if (listSearch.size() == 0) {
			listSearch.clear();
			if (isAll == 0) {
				ongoingList.setAdapter(new TradeListViewAdapter(mContext,
						listSearch));
			} else {
				completetheList.setAdapter(new TradeFinishListViewAdapter(
						mContext, listSearch));
			}
			Toast.makeText(mContext, "未找到匹配项", Toast.LENGTH_LONG).show();
		} else {
			if (isAll == 0) {
				ongoingList.setAdapter(new TradeListViewAdapter(mContext,
						listSearch));
			} else {
				completetheList.setAdapter(new TradeFinishListViewAdapter(
						mContext, listSearch));
			}
			Toast.makeText(mContext, "搜索完成", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Filters listAllTrade into listSearch. Across the eight branches, an item row matches when
	 * each side is empty, is "全国", or equals the row's city on that side; for example, start "A"
	 * with end "" keeps every row leaving A. The else-if chain adds each row at most once.
	 */
	private void equalzero(String searchStartText, String searchEndText) {
		for (int r = 0; r < listAllTrade.size(); r++) {

			if (listAllTrade.get(r).containsKey("originCity")) {
				if (listAllTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& searchEndText.equals("")) {
					listSearch.add(listAllTrade.get(r));
				} else if (listAllTrade.get(r).get("destinationCity")
						.equals(searchEndText)
						&& searchStartText.equals("")) {
					listSearch.add(listAllTrade.get(r));
				} else if (listAllTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& listAllTrade.get(r).get("destinationCity")
								.equals(searchEndText)) {
					listSearch.add(listAllTrade.get(r));
				} else if (("全国".equals(searchStartText))
						&& listAllTrade.get(r).get("destinationCity")
								.equals(searchEndText)) {
					listSearch.add(listAllTrade.get(r));
				} else if (listAllTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& ("全国".equals(searchEndText))) {
					listSearch.add(listAllTrade.get(r));
				} else if (("全国".equals(searchStartText))
						&& ("全国".equals(searchEndText))) {
					listSearch.add(listAllTrade.get(r));
				} else if (("全国".equals(searchStartText))
						&& searchEndText.equals("")
						|| searchStartText.equals("")
						&& ("全国".equals(searchEndText))) {
					listSearch.add(listAllTrade.get(r));
				} else if ("".equals(searchStartText) && "".equals(searchEndText)) {
					listSearch.add(listAllTrade.get(r));
				}
			} else if (listAllTrade.get(r).containsKey("date")) {
				// Non-empty header rows are kept whatever the filter, so a month header can stay
				// with no matching row beneath it.
				if (!listAllTrade.get(r).get("date").equals("")) {
					listSearch.add(listAllTrade.get(r));
				}
			}
		}
	}

	/**
	 * Applies the same matching rule as equalzero to listOurTrade, keeping finishDate headers.
	 */
	private void noequalzero(String searchStartText, String searchEndText) {

		for (int r = 0; r < listOurTrade.size(); r++) {

			if (listOurTrade.get(r).containsKey("originCity")) {
				if (listOurTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& searchEndText.equals("")) {
					listSearch.add(listOurTrade.get(r));
				} else if (listOurTrade.get(r).get("destinationCity").toString()
						.equals(searchEndText)
						&& searchStartText.equals("")) {
					listSearch.add(listOurTrade.get(r));
				} else if (listOurTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& listOurTrade.get(r).get("destinationCity").toString()
								.equals(searchEndText)) {
					listSearch.add(listOurTrade.get(r));
				} else if (searchStartText.equals("全国")
						&& (searchEndText.equals("全国"))) {
					listSearch.add(listOurTrade.get(r));
				} else if (("全国".equals(searchStartText))
						&& searchEndText.equals("")
						|| searchStartText.equals("")
						&& ("全国".equals(searchEndText))) {
					listSearch.add(listOurTrade.get(r));
				} else if ("全国".equals(searchStartText)
						&& listOurTrade.get(r).get("destinationCity")
								.equals(searchEndText)) {
					listSearch.add(listOurTrade.get(r));
				} else if (listOurTrade.get(r).get("originCity").toString()
						.equals(searchStartText)
						&& ("全国".equals(searchEndText))) {
					listSearch.add(listOurTrade.get(r));
				} else if ("".equals(searchStartText) && "".equals(searchEndText)) {
					listSearch.add(listOurTrade.get(r));
				}
			} else if (listOurTrade.get(r).containsKey("finishDate")) {
				if (!listOurTrade.get(r).get("finishDate").equals("")) {
					listSearch.add(listOurTrade.get(r));
				}
			}

		}

	}

	/** 对时间格式进行处理MM.DD HH:MM-MM.DD HH:MM */
	private static String timeFormat(String startTime, String endTime) {

		// Formats each time as month.day hour:minute without zero padding and joins the two with
		// '-'; minute 5 prints as ":5", not ":05". Both inputs go through the same '-' to '/' swap
		// and Date(String) parse as the month headers.
		String starttime = startTime.replace('-', '/');
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(starttime));
		int month, day, hour, minute;
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		String startTimeFormat = String.valueOf(month) + "." + String.valueOf(day)
				+ " " + String.valueOf(hour) + ":" + String.valueOf(minute);

		String endtime = endTime.replace('-', '/');
		cal.setTime(new Date(endtime));
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		String endTimeFormat = String.valueOf(month) + "." + String.valueOf(day)
				+ " " + String.valueOf(hour) + ":" + String.valueOf(minute);
		String timeInfo = startTimeFormat + "-" + endTimeFormat;

		return timeInfo;
	}

	/**
	 * Swaps the two city texts. search runs only when StringUtil.isNotEmpty reports at least one
	 * of the original texts, so swapping two empty sides leaves the list as it is.
	 */
	public void switchs() {
		String searchStartText = searchStart.getText().toString();
		String searchEndText = searchEnd.getText().toString();
		searchStart.setText(searchEndText);
		searchEnd.setText(searchStartText);
		if (StringUtil.isNotEmpty(searchStartText)
				|| StringUtil.isNotEmpty(searchEndText)) {
			search();
		}
	}

	/** 对比时间(是否满足十小时) */
	private static Long timedisposal(String endtime, String servicertime) {

		// Parses both times with yyyy-MM-dd HH:mm:ss and returns the end time minus the server
		// time in milliseconds. Blank, "null" or unparseable input yields 0. The 10-hour test
		// divides by 3,600,000 ms per hour, but the raw difference is returned either way, so 12
		// hours gives 43,200,000.
		Long l = (long) 0;
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long timedifference = 0;
		java.util.Date enddate = null;
		java.util.Date servicerdate = null;

		if (endtime != null && !endtime.equals("") && !endtime.equals("null")
				&& servicertime != null && !servicertime.equals("")
				&& !servicertime.equals("null")) {
			try {
				enddate = simpledateformat.parse(endtime);
				servicerdate = simpledateformat.parse(servicertime);
				simpledateformat.parse("2015-9-30 00:00:00");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (enddate != null && servicerdate != null) {

				timedifference = enddate.getTime() - servicerdate.getTime();

				// 毫秒转换成小时
				if (timedifference / 3600000 <= 10) {
					l = timedifference;
				} else {
					l = timedifference;
				}

			}
		}
		return l;
	}

	/**
	 * Shows a toast, then blanks the stored login fields and sets loginState to "false" in the
	 * settings preferences. commit writes synchronously, so the next request reads an empty
	 * tokenid.
	 */
	public void removePrenfrence() {
		ToastAlone.showToast(getActivity(), "登录已失效", Toast.LENGTH_LONG);
		SharedPreferences settings = getActivity().getSharedPreferences(
				"settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneNumber_user", "");
		editor.putString("loginState", "false");
		editor.putString("loginpasswrod", "");
		editor.putString("persontype", "");
		editor.putString("usetype", "");
		editor.putString("carNumber", "");
		editor.putString("tokenid", "");
		editor.commit();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
