/*
 * Shows the current user's messages in a ListView through a slide-view adapter, or an empty-state
 * tip when there are none. Messages are read from MessageManagerDao and kept only when their
 * userPhoneNumber equals IApplication's phone number. initData builds this view state, and the
 * delete-all dialog and the return from the detail screen repeat the same query, filter and rebind
 * steps. packageSlide refills the static slideItems list, which the item click handler indexes by
 * position, so that list must match what the adapter shows. Clicking a message updates its status
 * through the DAO; for state "4" it also passes the message's fields through MyHandler to open
 * MessageDetailActivity, whose result triggers a reload.
 */
package com.brilarix.app.tps.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.MessageDetailActivity;
import com.brilarix.app.tps.adapter.MessageListViewAdapter;
import com.brilarix.app.tps.app.BaseFragment;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.datebase.MessageManagerDao;
import com.brilarix.app.tps.util.AndroidDevUtil;
import com.brilarix.app.tps.view.PullToRefreshView;
import com.brilarix.app.tps.view.SlideView;
import com.brilarix.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListFragment extends BaseFragment {

	/**
	 * Pairs a message map with a SlideView. packageSlide fills only messageList and leaves
	 * slideView null.
	 */
	public static class SlideItem {
		public SlideView slideView;
		public HashMap<String, Object> messageList;
	}

	private ListView listView;
	/**
	 * Static, so it is shared by every instance of this fragment; each packageSlide call clears
	 * and refills it.
	 */
	public static List<SlideItem> slideItems = new ArrayList<MessageListFragment.SlideItem>();

	private SlideView mLastSlideViewWithStatusOn;
	private int mScreenWidth;

	private ImageView deleteAllBtn;
	private MyHandler handler;
	private Button cancleBtn;
	private Button commitBtn;
	private TextView tipInfo;
	private Dialog dialog;

	private Context mContext;
	private List<HashMap<String, Object>> messageList = new ArrayList<HashMap<String, Object>>();
	private IApplication application;

	private View view;
	private View mView;

	MessageManagerDao dao;

	private static final String ARG_POSITION = "position";
	private static MessageListFragment instance = null;

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static MessageListFragment getInstance() {
		if (instance == null) {
			instance = new MessageListFragment();
		}
		return instance;
	}

	/**
	 * 刷新fragment
	 */
	@Override
	public void refreshFragment() {
		Log.i("szx", "MessageListFragment--refreshFragment");
		// initData uses dao, tipInfo and listView, so this works only after init has run.
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View loadXml(LayoutInflater inflater) {
		// Inflated with no parent. init looks up every child view from this root, so loadXml must
		// run before init.
		view = inflater.inflate(R.layout.message_list, null);
		return view;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		// Casts the host activity's Application, so the app's application class must be
		// IApplication or this cast throws.
		application = (IApplication) getActivity().getApplication();
		mContext = getActivity();
		mScreenWidth = AndroidDevUtil.getScreenWidth(getActivity());
		listView = (ListView) view.findViewById(R.id.listView_message);
		deleteAllBtn = (ImageView) view.findViewById(R.id.delete_all_btn);
		tipInfo = (TextView) view.findViewById(R.id.empty_tip_txt);
		mView = (View) view.findViewById(R.id.message_list);
		// Created before initData, which queries through it.
		dao = new MessageManagerDao(mContext);
		handler = new MyHandler();

		initData();
		deleteAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空数据
				dialog = new Dialog(mContext, R.style.dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_delete_all_commit);
				dialog.show();
				cancleBtn = (Button) dialog.getWindow().findViewById(
						R.id.cancel_delte1);
				commitBtn = (Button) dialog.getWindow().findViewById(
						R.id.commit_delete1);

				cancleBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消删除
						dialog.cancel();
					}
				});
				commitBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 确定删除
						dao = new MessageManagerDao(mContext);
						// Deletes by orderNumber, then queries again so the list reflects what the
						// database now holds.
						empty(messageList, dao);
						messageList = dao.queryMessageInfo();
						messageList = filtration(messageList);
						refreshToList();
						listView.setAdapter(new MessageListViewAdapter(
								packageSlide(messageList), mContext,
								mScreenWidth, mLastSlideViewWithStatusOn));
						dialog.cancel();
						tipInfo.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						mView.setBackgroundResource(android.R.color.white);
						deleteAllBtn.setEnabled(false);
					}
				});
			}
		});
	}

	public void initData() {

		messageList = dao.queryMessageInfo();

		messageList = filtration(messageList);
		// In the empty case the list is hidden and no new adapter is set, so the ListView keeps
		// whatever adapter it had before.
		if (messageList.size() == 0) {
			refreshToList();
			tipInfo.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mView.setBackgroundResource(android.R.color.white);
			deleteAllBtn.setEnabled(false);
		} else {
			tipInfo.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			refreshToList();
			listView.setAdapter(new MessageListViewAdapter(
					packageSlide(messageList), mContext, mScreenWidth,
					mLastSlideViewWithStatusOn));
			deleteAllBtn.setEnabled(true);
		}

		// Registered again on every initData call, replacing the previous listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes slideItems, which packageSlide built from the same filtered
				// list the adapter was given.
				HashMap<String, Object> info = slideItems.get(position).messageList;
				dao = new MessageManagerDao(getActivity());
				// The status is updated for every clicked message before the state check.
				// orderNumber must be present, or toString throws.
				dao.updateMessageStatus(info.get("orderNumber").toString());
				// state must be a non-null String; otherwise the cast or equals throws.
				if (((String) info.get("state")).equals("4")) {
					// 当消息表中状态码等于4的时候，进入“消息详细界面”
					Bundle bundle = new Bundle();
					// Keys are renamed for the detail screen: contacter becomes linkman,
					// contactTelephoneNumber becomes linkPhone, appointedDay becomes appointDay,
					// startPlace becomes origin and endPlace becomes destination.
					bundle.putString("orderNumber",
							(String) info.get("orderNumber"));
					bundle.putString("linkman", (String) info.get("contacter"));
					bundle.putString("linkPhone",
							(String) info.get("contactTelephoneNumber"));
					bundle.putString("appointDay",
							(String) info.get("appointedDay"));
					bundle.putString("orderDate",
							(String) info.get("orderDate"));
					bundle.putString("origin", (String) info.get("startPlace"));
					bundle.putString("destination",
							(String) info.get("endPlace"));
					bundle.putString("transportLocation",
							(String) info.get("transportLocation"));
					bundle.putString("receiveTime",
							(String) info.get("receiveTime"));
					// Sent through the handler, which was created on the main thread in init, so
					// the activity starts from the message loop after this click callback returns.
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {

		// 处理列表点击发送的消息
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 跳转“消息详情页面”
				Intent itent = new Intent(mContext, MessageDetailActivity.class);
				itent.putExtras(msg.getData());
				// Request code 0 is the value onActivityResult checks before it reloads the list.
				startActivityForResult(itent, 0);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Keeps, in their original order, the messages whose userPhoneNumber equals the current user's
	 * number. Every map must hold a non-null userPhoneNumber, because toString is called on it.
	 * Example: with user number A, entries A, B, A give the two A entries.
	 */
	public List<HashMap<String, Object>> filtration(
			List<HashMap<String, Object>> messageList) {
		List<HashMap<String, Object>> filtrationList = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> message : messageList) {
			if (StringUtil.isNotEmpty(message.get("userPhoneNumber")
					.toString())) {
				if (message.get("userPhoneNumber").toString()
						.equals(application.getUserPhoneNumber())) {
					filtrationList.add(message);
				}
			}
		}
		return filtrationList;
	}

	/**
	 * Deletes from the database, by orderNumber, each given message that belongs to the current
	 * user. The list itself is not changed, so callers query again afterwards.
	 */
	public void empty(List<HashMap<String, Object>> messageList,
			MessageManagerDao dao) {
		for (HashMap<String, Object> message : messageList) {
			if (StringUtil.isNotEmpty(message.get("userPhoneNumber")
					.toString())) {
				if (message.get("userPhoneNumber").toString()
						.equals(application.getUserPhoneNumber())) {
					dao.deleteMessageById((String) message.get("orderNumber"));
				}
			}
		}
	}

	// 对fragment中控件添加事件监听
	public void setListener() {

	}

	public void setData() {

	}

	public void setOther() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reloads only on a return from the detail screen (request 0) with result code 0, the
		// value of Activity.RESULT_CANCELED, so the switch below only ever reaches case 0.
		if (requestCode == 0 && resultCode == 0) {
			switch (resultCode) {
			case 0:
				dao = new MessageManagerDao(mContext);
				messageList = dao.queryMessageInfo();

				messageList = filtration(messageList);
				if (messageList.size() == 0) {
					refreshToList();
					tipInfo.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					mView.setBackgroundResource(android.R.color.white);
					deleteAllBtn.setEnabled(false);
				} else {
					tipInfo.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					refreshToList();
					listView.setAdapter(new MessageListViewAdapter(
							packageSlide(messageList), mContext, mScreenWidth,
							mLastSlideViewWithStatusOn));
					deleteAllBtn.setEnabled(true);
				}
				break;

			default:
				break;
			}
		}

	}

	PullToRefreshView pullToRefreshView;
	/**
	 * Starts at 10, but refreshToList resets it to the list size before copying.
	 */
	int pageNum = 10;

	private List<HashMap<String, Object>> messageRefreshList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Copies all of messageList into messageRefreshList. pageNum is set to the size first, so the
	 * loop never reads past the end. Example: pageNum 10 with 3 messages gives pageNum 3 and three
	 * copies; with 0 messages nothing is copied.
	 */
	void refreshToList() {

		messageRefreshList.clear();
		if (pageNum != messageList.size()) {
			pageNum = messageList.size();
		}
		for (int t = 0; t < pageNum; t++) {
			messageRefreshList.add(messageList.get(t));
		}
	}

	/**
	 * Returns the static slideItems itself, not a copy, so the adapter and the click handler use
	 * the same list.
	 */
	public List<SlideItem> packageSlide(List<HashMap<String, Object>> map) {

		slideItems.clear();
		for (int i = 0; i < map.size(); i++) {
			SlideItem slide = new SlideItem();
			slide.messageList = map.get(i);
			slideItems.add(slide);
		}
		return slideItems;
	}

}
