/*
 * Shows a driver's personal center: profile fields, audit state, credit stars, an avatar and a
 * pop-out menu for refresh, profile editing and password change. Setup posts a
 * MOBILE_DRIVERINFO_TPS request built from the stored token and phone number. The inner request
 * helper reports back to the handler by message code: 1 renders and caches the fresh profile, and
 * 0 shows the locally cached one. Offline, or when the tab bundle carries intentpassword, the
 * cache is read directly. The avatar goes from camera or gallery through a square crop to external
 * storage, with its path kept in preferences. Click paths, callbacks and the handler share
 * userBean, status, billNumber and loginWaitDia.
 */
package com.brilarix.app.tps.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.activity.EditUserInfoActivity;
import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.ModifyPasswordActivity;
import com.brilarix.app.tps.activity.TabActivity;
import com.brilarix.app.tps.app.BaseFragment;
import com.brilarix.app.tps.app.IApplication;
import com.brilarix.app.tps.bean.PerSonCenterResultBean;
import com.brilarix.app.tps.bean.UserBeanEntity;
import com.brilarix.app.tps.control.MyAnimations;
import com.brilarix.app.tps.dao.PersonInfo;
import com.brilarix.app.tps.datebase.PersonManagerDao;
import com.brilarix.app.tps.util.DataBase;
import com.brilarix.app.tps.util.ImageHandleUtil;
import com.brilarix.common.utils.StringUtil;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 该类完成界面的主要功能
 */
@SuppressLint("InflateParams")
public class PersonCenterFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Single instance handed out by getInstance and created on its first call; being static, it
	 * outlives any one host activity.
	 */
	private static PersonCenterFragment instance;
	/**
	 * Audit status code from the last rendered profile. It starts empty so the edit-menu check can
	 * compare it before any data arrives; the value "1" blocks editing.
	 */
	String status = "";
	String isAgree;
	private CircleImageView person_picture;
	// 拍照或者从手机相册选取图片对话框
	private Dialog dialog;
	private Button cancle;
	private Button photo_album;
	private Button take_photo;
	private static final String ARG_POSITION = "position";
	/**
	 * Base name of the cropped avatar; the path saved to preferences is the external storage root,
	 * a slash, this name and ".png".
	 */
	private static final String PERSON_PHOTO_CUT = "person_photo_cut";
	/**
	 * Camera output file in the external storage root; the TAKE_PICTURE result reopens this same
	 * name to crop it.
	 */
	private static final String PHOTO_FILE_NAME = "person_photo.jpg";

	/**
	 * Request codes that onActivityResult switches on; they only need to stay distinct from each
	 * other.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP_PICTURE = 3;
	private static final int EDIT_USER_INFO = 4;
	private SharedPreferences settings;
	private PersonCenterRequestUtil personUtil;
	private UserBeanEntity userBean;
	private TextView phoneNum, vehicleNo, vehicleLength, vehicleModel,
			vehicleVolume, vehicleWeight, rank, money, bidCount,
			participationCount, recommended_count, AuditkState;
	private RatingBar credit;
	private TextView score;
	private TextView composer_button_refresh;
	private TextView composer_button_ponsonInfo;
	private TextView composer_button_changePwd;
	private ImageView personal_modify_password;
	/**
	 * True while the composer menu is expanded. Each toggle picks the in or out animation from it
	 * and then flips it, so every toggle must go through the same block to keep the icon rotation
	 * and this flag in step.
	 */
	private boolean areButtonsShowing;
	private RelativeLayout composerButtonsWrapper;
	private ImageView composerButtonsShowHideButtonIcon;
	private RelativeLayout composerButtonsShowHideButton;
	private Context mContext;
	private PersonManagerDao dao;
	private IApplication application;
	private RelativeLayout layout_dialog_photo;
	private String jsonStr;
	private Gson gson = new Gson();
	/**
	 * Request body pieces reused on every load: data1 becomes requestEntity inside jsonMap, and
	 * both maps are overwritten in place rather than rebuilt.
	 */
	private HashMap<String, Object> data1 = new HashMap<String, Object>();
	private HashMap<String, Object> jsonMap = new HashMap<String, Object>();
	private File tempFile;
	private View view;
	TabActivity tabactivity;
	private SharedPreferences sharedPreference;
	/**
	 * Progress dialog opened by the refresh and edit actions; the handler dismisses it on whatever
	 * message arrives, and initData dismisses it on its offline paths.
	 */
	private ProgressDialog loginWaitDia;
	/**
	 * Bill number of the current profile; set by setPersonData, the edit click and handler case 3,
	 * and passed on to the editing screen.
	 */
	String billNumber = "";

	public static PersonCenterFragment getInstance() {
		if (instance == null) {
			instance = new PersonCenterFragment();
		}
		return instance;
	}

	@Override
	public void refreshFragment() {
		// Token saved at login, null when absent; the body is the same one init builds, so a
		// refresh repeats the first load.
		String tokenid = mContext.getSharedPreferences("settings",
				Context.MODE_PRIVATE).getString("tokenid", null);
		data1.put("telephoneNumber", application.getUserPhoneNumber());
		data1.put("tokenid", tokenid);
		jsonMap.put("requestEntity", data1);
		jsonMap.put("type", "MOBILE_DRIVERINFO_TPS");
		jsonStr = gson.toJson(jsonMap);
		initData(jsonStr);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here and used by later callbacks and the handler for preferences and
		// database access.
		mContext = this.getActivity();
		// Request helper bound to the host activity; it returns its outcomes through this
		// fragment's handler.
		personUtil = new PersonCenterRequestUtil(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View loadXml(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.personal_center, null);
		return view;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	/**
	 * Binds views, wires the menu toggle and starts the first profile load; it relies on view
	 * having been inflated by loadXml first.
	 */
	@Override
	public void init() {
		// 获取全局变量
		application = (IApplication) getActivity().getApplication();
		person_picture = (CircleImageView) view.findViewById(R.id.person_photo);
		personal_modify_password = (ImageView) view
				.findViewById(R.id.personal_modify_password);
		AuditkState = (TextView) view.findViewById(R.id.AuditkState);
		phoneNum = (TextView) view
				.findViewById(R.id.textView1);
		score = (TextView) view.findViewById(R.id.textView3);
		credit = (RatingBar) view.findViewById(R.id.ratingBar1);
		vehicleNo = (TextView) view
				.findViewById(R.id.vehicleNo);
		vehicleLength = (TextView) view
				.findViewById(R.id.vehicle_lent);
		vehicleModel = (TextView) view
				.findViewById(R.id.box_modul);
		vehicleVolume = (TextView) view
				.findViewById(R.id.vehicle_vol);
		vehicleWeight = (TextView) view
				.findViewById(R.id.vehicle_weight);
		rank = (TextView) view.findViewById(R.id.rank_num);
		money = (TextView) view.findViewById(R.id.money_sum);
		bidCount = (TextView) view.findViewById(R.id.bid_count);
		participationCount = (TextView) view
				.findViewById(R.id.join_count);
		recommended_count = (TextView) view
				.findViewById(R.id.recommended_count);

		// Menu animation offsets are computed before any toggle can run.
		MyAnimations.initOffset(getActivity());

		this.composerButtonsWrapper = (RelativeLayout) view
				.findViewById(R.id.composer_buttons_wrapper);
		this.composerButtonsShowHideButton = (RelativeLayout) view
				.findViewById(R.id.composer_buttons_show_hide_button);
		this.composerButtonsShowHideButtonIcon = (ImageView) view
				.findViewById(R.id.composer_buttons_show_hide_button_icon);
		this.composer_button_refresh = (TextView) view
				.findViewById(R.id.composer_button_refresh);
		this.composer_button_ponsonInfo = (TextView) view
				.findViewById(R.id.composer_button_ponsonInfo);
		this.composer_button_changePwd = (TextView) view
				.findViewById(R.id.composer_button_changePwd);
		this.composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsed: fan the buttons in and turn the icon from 0 to -315 degrees over 300
				// ms; expanded: reverse both. onClick repeats this block for each menu action so
				// the menu closes after use.
				if (!areButtonsShowing) {
					MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon
							.startAnimation(MyAnimations.getRotateAnimation(
									0, -315, 300));
				} else {
					MyAnimations
							.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon
							.startAnimation(MyAnimations.getRotateAnimation(
									-315, 0, 300));
				}
				areButtonsShowing = !areButtonsShowing;
			}
		});

		// 为菜单中的子按钮设置空的点击监听器
		for (int i = 0, len = this.composerButtonsWrapper.getChildCount(); i < len; i++) {
			this.composerButtonsWrapper.getChildAt(i).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					});
		}

		// 显示/隐藏按钮的旋转动画
		composerButtonsShowHideButton.startAnimation(MyAnimations
				.getRotateAnimation(0, 360, 200));

		// First load: the token and phone go into data1, which is wrapped with the type tag and
		// serialized; initData then chooses between network and cache.
		String tokenid = mContext.getSharedPreferences("settings",
				Context.MODE_PRIVATE).getString("tokenid", null);
		data1.put("tokenid", tokenid);
		data1.put("telephoneNumber", application.getUserPhoneNumber());
		jsonMap.put("requestEntity", data1);
		jsonMap.put("type", "MOBILE_DRIVERINFO_TPS");
		jsonStr = gson.toJson(jsonMap);
		initData(jsonStr);

	}

	/**
	 * The tag defaults to "tag", so with no bundle the network branch is taken; only
	 * intentpassword in the TabActivity bundle forces the cache path.
	 */
	public void initData(String jsonStr) {

		String discern_tag = "tag";
		// The host must be a TabActivity, since its public bundle carries the discern_tag that
		// selects the branch.
		tabactivity = (TabActivity) getActivity();
		if (tabactivity.bundle != null) {
			discern_tag = tabactivity.bundle.getString("discern_tag").trim();
		}
		// 定义 dao对象
		dao = new PersonManagerDao(mContext);
		// 调用网络请求
		if (!discern_tag.equals("intentpassword")) {

			// Online path: the result arrives later through the handler, which also dismisses the
			// progress dialog.
			if (judgeInternet()) {
				personUtil.invokePersonCenterHickey(jsonStr);
			} else {
				Toast.makeText(getActivity(), "网络连接异常,请检查您的网络是否正常!",
						Toast.LENGTH_SHORT).show();
				// Offline path: no handler message will follow, so the dialog is closed here and
				// the cached profile for this phone number is shown if one exists.
				if (loginWaitDia != null) {
					loginWaitDia.dismiss();
				}

				userBean = dao.queryPersonalInfoById(application
						.getUserPhoneNumber());
				if (userBean != null) {
					setPersonData();
				}

			}
		} else {
			if (loginWaitDia != null) {
				loginWaitDia.dismiss();
			}
			userBean = dao.queryPersonalInfoById(application
					.getUserPhoneNumber());
			if (userBean != null) {
				setPersonData();
			}
		}
	}

	// 定义按钮单击事件监听器
	@Override
	public void setListener() {
		// 为照片图片添加监听事件
		person_picture.setOnClickListener(this);
		// 为修改密码图片添加监听事件
		personal_modify_password.setOnClickListener(this);

		composer_button_refresh.setOnClickListener(this);
		composer_button_ponsonInfo.setOnClickListener(this);
		composer_button_changePwd.setOnClickListener(this);
	}

	@Override
	public void setData() {
		// 恢复之前保存的个人信息图片
		sharedPreference = mContext.getSharedPreferences(
				"person_center_photo", Context.MODE_PRIVATE);
		// With no saved photo the path defaults to empty, decodeFile returns null, and the
		// layout's default image stays.
		if (sharedPreference != null) {
			// 获取图片名称和路径
			String filePathName = sharedPreference.getString("selected_photo",
					"");
			if (filePathName != null) {
				// 解析图片
				Bitmap photo = BitmapFactory.decodeFile(filePathName);
				// 为当前用户更换图像
				if (photo != null) {
					person_picture.setImageBitmap(photo);
				}
			}
		}

	}

	@Override
	public void setOther() {
		Log.i("test", "execute setOther().....");
	}

	// 添加单击事件
	@Override
	public void onClick(View v) {
		// Serves this fragment's own views and also the three photo dialog buttons, because
		// showDialog registers this object as their listener.
		switch (v.getId()) {
		case R.id.person_photo:
			showDialog();
			break;
		case R.id.composer_button_refresh:
			if (!areButtonsShowing) {
				MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(0, -315,
								300));
			} else {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(-315,
								0, 300));
			}
			areButtonsShowing = !areButtonsShowing;
			// The handler dismisses this dialog when the refresh request reports back, whichever
			// code it sends.
			loginWaitDia = new ProgressDialog(getActivity());
			loginWaitDia.setMessage("正在刷新个人中心数据\n请稍后……");
			loginWaitDia.setCanceledOnTouchOutside(false);
			loginWaitDia.show();
			refreshFragment();

			break;

		case R.id.composer_button_ponsonInfo:

			// Status "1", shown as under review, locks editing.
			if (status.equals("1")) {
				Toast.makeText(getActivity(), "正在审核状态中，不允许修改信息", Toast.LENGTH_LONG)
						.show();
			} else {
				// Both fields empty is taken to mean the profile has not been rendered yet, while
				// userBean may still be null.
				if (vehicleNo.getText().equals("")
						&& phoneNum.getText().equals(""))
					Toast.makeText(getActivity(), "个人中心正在加载，请稍候再试", Toast.LENGTH_LONG)
							.show();
				else {
					// 获取两个常量值传入页面
					billNumber = userBean.getBillNumber();
					// With a bill number the server must confirm it first, and the editor opens
					// later from handler case 3; without one the editor opens at once.
					if (!(billNumber == null || billNumber.equals(""))) {
						loginWaitDia = new ProgressDialog(getActivity());
						loginWaitDia.setMessage("验证中,请等待……");
						loginWaitDia.setCanceledOnTouchOutside(false);
						loginWaitDia.show();
						personUtil.queryMyDataInfoFromServer(billNumber,
								application.getUserPhoneNumber());
					} else {
						Intent intent = new Intent(getActivity(),
								EditUserInfoActivity.class);
						intent.putExtra("driverTel",
								application.getUserPhoneNumber());
						intent.putExtra("billNumber", billNumber);
						startActivityForResult(intent, EDIT_USER_INFO);
					}
				}
			}

			if (!areButtonsShowing) {
				MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(0, -315,
								300));
			} else {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(-315,
								0, 300));
			}
			areButtonsShowing = !areButtonsShowing;
			break;
		case R.id.composer_button_changePwd:
			// Starts the password screen and then finishes the host activity.
			Intent inte = new Intent(getActivity(), ModifyPasswordActivity.class);
			startActivity(inte);

			if (!areButtonsShowing) {
				MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(0, -315,
								300));
			} else {
				MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations.getRotateAnimation(-315,
								0, 300));
			}
			areButtonsShowing = !areButtonsShowing;
			getActivity().finish();
			break;
		// Gallery pick: the chosen image's URI comes back under CHOOSE_PICTURE and is sent to the
		// crop step.
		case R.id.button_photo_album:
			// 从相册选取图片
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			dialog.cancel();
			break;

		case R.id.button_take_photo:
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri pictureUri = null;
			// An output file is requested only when external storage is available; the result
			// branch checks storage again and shows a save-failure toast instead of cropping when
			// it is missing.
			if (ImageHandleUtil.checkSDCardAvailable()) {
				pictureUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
			}
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			dialog.cancel();
			break;
		case R.id.button_cancle:
			// 关闭对话框
			dialog.cancel();
		default:
			break;
		}
	}

	/**
	 * @function 创建一对话框，该对话框从手机底部弹出位置为手机底部中央，
	 *           提供了两种方式去获取图片（1）从手机相册中选取；（2）启动照相机对着被拍摄对象进行拍照。
	 */
	private void showDialog() {
		// 从对话框加载获得的视图
		View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.photo_dialog, null);
		photo_album = (Button) dialogView.findViewById(R.id.button_photo_album);
		take_photo = (Button) dialogView.findViewById(R.id.button_take_photo);
		cancle = (Button) dialogView.findViewById(R.id.button_cancle);

		// 从相册获取图片添加事件监听注册
		photo_album.setOnClickListener(this);
		// 启用照相机获取图片添加事件监听注册
		take_photo.setOnClickListener(this);
		// 取消对话框的监听注册
		cancle.setOnClickListener(this);
		// A new dialog is built on every avatar tap, and the button fields point at the latest
		// one.
		dialog = new Dialog(getActivity());
		// 设置窗口无标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置自定义视图为视图布局、布局宽/高
		dialog.setContentView(dialogView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置自定义视图向下移动的动画效果
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// y is set to the display height so the window sits at the bottom, and the width matches
		// the screen.
		WindowManager.LayoutParams winL = window.getAttributes();
		// 设置窗口的起始位置
		winL.x = 0;
		// 设置窗口的结束位置
		winL.y = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		winL.width = LayoutParams.MATCH_PARENT;
		winL.height = LayoutParams.WRAP_CONTENT;
		// 设置该对话框窗口属性
		dialog.onWindowAttributesChanged(winL);
		// 设置触摸对话框以外的地方取消对话框
		dialog.setCanceledOnTouchOutside(true);
		// 显示对话框
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理结果
		switch (requestCode) {
		// Camera result: the photo was written to PHOTO_FILE_NAME, so it is reopened from there
		// and cropped to a 250 by 250 square.
		case TAKE_PICTURE:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			if (ImageHandleUtil.checkSDCardAvailable()) {

				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);

				cropImage(Uri.fromFile(tempFile), 250, 250, CROP_PICTURE);
			} else {
				Toast.makeText(getActivity(), "保存图片失败！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		// The gallery result carries the image URI in data; null data means nothing was picked.
		case CHOOSE_PICTURE:
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri, 250, 250, CROP_PICTURE);
			}
			break;
		case CROP_PICTURE:

			try {
				// Because return-data is requested, the cropped bitmap arrives under "data". It is
				// saved, and its path is remembered so setData can reload it later; any exception,
				// such as one from a missing result, is printed and the avatar stays unchanged.
				Bitmap photo = data.getParcelableExtra("data");

				ImageHandleUtil.savePhotoToSDCard(photo, Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						PERSON_PHOTO_CUT);

				String filePathName = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + PERSON_PHOTO_CUT + ".png";

				// 保存到SharedPreferences
				sharedPreference = mContext.getSharedPreferences(
						"person_center_photo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("selected_photo", filePathName);

				editor.commit();
				person_picture.setImageBitmap(photo);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case EDIT_USER_INFO:
			// Only result code 514 carries an AuditState text, which replaces the shown audit
			// state.
			if (resultCode == 514) {
				String state;
				state = data.getStringExtra("AuditState");
				AuditkState.setText(state);
			}
			break;
		default:
			break;
		}
	}

	/* 裁剪图片方法实现 */

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Launches the system crop action with a 1:1 aspect and the given output size; the result
		// returns to onActivityResult under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true有这句才能出来最后的裁剪页面.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/** 把服务器端传来的数据进行重新封装 */
	private void setPersonData() {
		// Renders userBean into the views, passing nullable strings through judgevalue so null or
		// empty shows as blank. Vehicle length gets an M suffix and two edge values are
		// relabelled: "4.19" becomes "4.19M" and is shown as "<4.2M", and "18.1" is shown as
		// ">18M".
		String carlength = "";
		phoneNum.setText(judgevalue(userBean.getPhoneNumber()));
		score.setText(judgevalue(userBean.getScore()));
		vehicleNo.setText(judgevalue(userBean.getVehicleNo()));
		rank.setText(judgevalue(userBean.getRank()));
		if (StringUtil.isNullOrEmpty(userBean.getVehicleLength())) {
			carlength = "";
		} else {
			carlength = userBean.getVehicleLength() + "M";
		}
		if (carlength.equals("4.19M")) {
			vehicleLength.setText("<4.2M");
		} else if (carlength.equals("18.1M")) {
			vehicleLength.setText(">18M");
		} else {
			vehicleLength.setText(carlength);
		}
		vehicleModel
				.setText(StringUtil.isNullOrEmpty(userBean.getVehicleModel()) ? ""
						: userBean.getVehicleModel() + "");
		vehicleVolume
				.setText(StringUtil.isNullOrEmpty(userBean.getVehicleVolume()) ? ""
						: userBean.getVehicleVolume() + "M³");
		vehicleWeight
				.setText(StringUtil.isNullOrEmpty(userBean.getVehicleWeight()) ? ""
						: userBean.getVehicleWeight() + "T");
		phoneNum.setText(judgevalue(userBean.getPhoneNumber()));

		// If the profile carries no phone number, the number saved at login under phoneNumber_user
		// is shown instead.
		String phone = phoneNum.getText().toString().trim();

		if (phone == null || phone.equals("")) {
			settings = mContext
					.getSharedPreferences("settings", Context.MODE_PRIVATE);
			phoneNum.setText(settings.getString("phoneNumber_user", null));
		}
		// 需要更改审核信息
		billNumber = judgevalue(userBean.getBillNumber());
		bidCount.setText(judgevalue(userBean.getBidCount()));
		money.setText(judgevalue(userBean.getMoney()));
		participationCount
				.setText(judgevalue(userBean.getParticipationCount()));

		// status is kept in a field because it drives judgestate here and the edit lock in
		// onClick.
		isAgree = judgevalue(userBean.getIsAgreen());
		status = judgevalue(userBean.getStatus());
		judgestate();

		// Credit uses a 0 to 15 scale spread over three five-star bars. Above 0 up to 5 uses the
		// plain bar, above 5 up to 10 the diamond bar minus 5, and above 10 up to 15 the crown bar
		// minus 10; for example, 7.5 selects the diamond bar rated 2.5. The current bar is hidden
		// first so only one shows. Outside that range, the bar credit already points to is shown
		// with the raw value.
		Float creditType = Float
				.valueOf(StringUtil.isNullOrEmpty(userBean.getCredit()) ? "0"
						: userBean.getCredit());

		credit.setVisibility(View.GONE);

		if (creditType > 0F && creditType <= 5F) {
			// 普通星星：最高5颗
			credit = (RatingBar) view.findViewById(R.id.ratingBar1);
		} else if (creditType > 5F && creditType <= 10F) {
			creditType = creditType - 5F;
			// 钻石星星：最高5颗
			credit = (RatingBar) view.findViewById(R.id.ratingBar_diamond);
		} else if (creditType > 10F && creditType <= 15F) {
			// 皇冠星星:最高5颗
			creditType = creditType - 10F;
			credit = (RatingBar) view.findViewById(R.id.ratingBar_crown);
		}

		credit.setVisibility(View.VISIBLE);
		credit.setRating(creditType);
	}

	/**
	 * 空值转换为空字符串
	 * 
	 * @param userstr
	 * @return
	 */
	private String judgevalue(String userstr) {
		String value;
		if (StringUtil.isNullOrEmpty(userstr)) {
			value = "";
		} else {
			value = userstr;
		}
		return value;
	}

	/**
	 * Empty status shows nothing, "1" shows under review, "3", "9" or "10" shows failed with a
	 * request to resubmit, and any other value shows success.
	 */
	private void judgestate() {
		if (StringUtil.isNullOrEmpty(status)) {
			AuditkState.setText("");
		} else {
			if (status.equals("")) {
				AuditkState.setText("");
			} else {
				if ("1".equals(status)) {
					AuditkState.setText("正在审核");
				} else if ("3".equals(status) || "10".equals(status)
						|| "9".equals(status)) {
					AuditkState.setText("审核失败,请重新提交");
				} else {
					// 其他状态都判断为审核成功
					AuditkState.setText("审核成功");
				}
			}
		}

	}

	/**
	 * Runs the two server calls. Each posts JSON with a 30 second timeout and hands its outcome to
	 * the outer handler as a message code; the token-expired path is the exception, clearing
	 * preferences and opening the login screen from the callback itself.
	 */
	class PersonCenterRequestUtil {
		// 调度用Activity
		Activity mActivity;

		public PersonCenterRequestUtil(Activity mActivity) {
			super();
			this.mActivity = mActivity;
		}

		/**
		 * @function 根据登录账号，调用网络连接获取数据，并将其转为Bean对象。
		 * @param json
		 * @return
		 */
		public UserBeanEntity invokePersonCenterHickey(String json) {

			// The send is asynchronous, so the returned value is whatever userBean held at call
			// time; the fresh profile is stored in the field later and rendered by handler code 1.
			HttpUtils http = new HttpUtils();
			RequestParams param = new RequestParams();
			param.setContentType("application/json");

			try {
				param.setBodyEntity(new StringEntity(json));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			http.configTimeout(30 * 1000);

			http.send(HttpRequest.HttpMethod.POST,
					"http://msg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
					param, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							gson = new Gson();

							// Gson maps the body into a result wrapper whose responseEntity is a
							// list of profiles, and only the first entry is used.
							PerSonCenterResultBean<List<UserBeanEntity>> personResult = gson
									.fromJson(
											responseInfo.result,
											new TypeToken<PerSonCenterResultBean<List<UserBeanEntity>>>() {
											}.getType());

							if (personResult == null || personResult.equals("")) {
								handler.sendEmptyMessage(0);
							} else if (personResult.getResultFlag()) {
								userBean = personResult.getResponseEntity()
										.get(0);
								if (userBean == null) {
									ToastAlone.showToast(mActivity,
											"没有获取到当前用户的最新数据",
											Toast.LENGTH_LONG);
									handler.sendEmptyMessage(0);
								} else {
									
									try {
										// The same body is parsed again with org.json to read
										// persontype and useType into settings. A missing key
										// throws JSONException and sends code 0, so the cached
										// profile is shown instead.
										JSONObject obj = new JSONObject(
												responseInfo.result);

										JSONArray array = obj
												.getJSONArray("responseEntity");

										obj = array.getJSONObject(0);

										String persontype = obj
												.getString("persontype")
												.toString().trim();
										String usetype = obj
												.getString("useType").toString()
												.trim();

										settings = mContext
												.getSharedPreferences(
														"settings",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings
												.edit();
										editor.putString("persontype",
												persontype);
										editor.putString("usetype", usetype);
										editor.commit();

										handler.sendEmptyMessage(1);
									} catch (JSONException e) {
										handler.sendEmptyMessage(0);
										e.printStackTrace();
									}

								}
							} else if (personResult.getFailureReason().equals(
									"MOBILE_TOKENIDISNULL")) {
								// Token rejected: stored login data is cleared, and the login
								// screen replaces the host activity.
								removePrenfrence();
								Intent close = new Intent();
								close.setAction("cn.abel.action.broadcast");
								close.putExtra("action", "已注销");
								Intent intent2 = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent2);
								getActivity().finish();
							} else {
								handler.sendEmptyMessage(0);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure also falls back to the cached profile.
							handler.sendEmptyMessage(0);
						}
					});

			return userBean;
		}

		/**
		 * Checks a bill number with a MOBILE_QUERYFULLREGISTER_TPS request whose body takes the
		 * token and phoneNumber_user from settings. The phone argument only travels through to the
		 * message so the editor receives it. The raw response goes to the handler as code 3, with
		 * billNumber, phone and result in its bundle; failures send code 2.
		 */
		public void queryMyDataInfoFromServer(final String billNumber,
				final String phone) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
			com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();

			SharedPreferences settings = mContext.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			String tokenid = settings.getString("tokenid", null);
			String phoneNumber = settings.getString("phoneNumber_user", null);

			try {
				aMap.put("tokenid", tokenid);
				aMap.put("phoneNumber", phoneNumber);
				aMap.put("billNumber", billNumber);
				obj.put("requestEntity", aMap);
				obj.put("type", "MOBILE_QUERYFULLREGISTER_TPS");
				params.setBodyEntity(new StringEntity(obj.toJSONString()));
				params.setContentType("application/json;charset=UTF-8");
				http.configTimeout(30 * 1000);
				http.send(HttpRequest.HttpMethod.POST,
						"http://msg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
						params, new RequestCallBack<String>() {

							// 请求失败调用这个方法
							public void onFailure(HttpException error,
									String msg) {

								handler.sendEmptyMessage(2);
							}

							// 请求成功调用这个方法
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String result = responseInfo.result;
								Message message = new Message();
								Bundle bundle = new Bundle();
								message.what = 3;
								bundle.putString("billNumber", billNumber);
								bundle.putString("phone", phone);
								bundle.putString("result", result);
								message.setData(bundle);
								handler.sendMessage(message);

							}
						});
			} catch (UnsupportedEncodingException e) {
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each message first returns early if the fragment is detached, then dismisses any open
	 * progress dialog, so each request path closes the dialog it opened.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (loginWaitDia != null) {
				loginWaitDia.dismiss();
			}
			switch (msg.what) {
			// 从本地数据库读取个人信息
			case 0:
				userBean = dao.queryPersonalInfoById(application
						.getUserPhoneNumber());
				if (userBean != null) {
					setPersonData();
				}

				break;
			// 批量存储数据到sqlite数据库
			case 1:
				// Renders the fresh profile, then mirrors it into two local stores. The personInfo
				// cache table is created if missing and emptied so it holds only this profile.
				setPersonData();

				dao = new PersonManagerDao(mContext);

				if (!tableIsExsit("personInfo")) {
					dao.createPersonInfoCacheTable();
				}
				dao.deleteAllPersonalInfo();
				dao.insertPersonDate2Table(userBean);

				PersonInfo pi = new PersonInfo(getActivity());
				int tableCount = pi.checkTableInfo();

				// A count of 1 leads to an update or insert by this phone number's flag; any other
				// count goes straight to insert, as the toast announces.
				if (tableCount == 1) {
					int flag = pi.checkPersonInfoById(application
							.getUserPhoneNumber());
					if (flag == 0) {
						pi.insert(userBean);
					} else {
						pi.updatePersonInfo(userBean);
					}
				} else {
					Toast.makeText(getActivity(), "数据表不存在，可直接执行插入语句",
							Toast.LENGTH_LONG).show();
					pi.insert(userBean);
				}

				break;
			// 消息提醒
			case 2:
				Toast.makeText(getActivity(), "服务器连接失败,请重试!",
						Toast.LENGTH_SHORT).show();
				break;
			// 验证结果处理
			case 3:
				try {

					// A true resultFlag opens the editor with the verified bill number and phone.
					// Otherwise failureReason decides: empty gives a generic verify-failed toast,
					// the token code logs out, and any other reason is shown as is. A body lacking
					// these keys is caught and only printed.
					billNumber = msg.getData().getString("billNumber");
					String result = msg.getData().getString("result");
					String phone = msg.getData().getString("phone");
					JSONObject json = new JSONObject(result);
					boolean flag = json.getBoolean("resultFlag");
					if (flag) {
						Intent intent = new Intent(getActivity(),
								EditUserInfoActivity.class);
						intent.putExtra("billNumber", billNumber);
						intent.putExtra("driverTel", phone);
						startActivityForResult(intent, EDIT_USER_INFO);
					} else {
						String failureReason = json.getString("failureReason")
								.toString();
						if (failureReason == null || failureReason.equals("")) {
							Toast.makeText(getActivity(), "验证失败,请确定是否为手机端注册!",
									Toast.LENGTH_SHORT).show();
						} else {
							if (failureReason.equals("MOBILE_TOKENIDISNULL")) {
								removePrenfrence();
								Intent close = new Intent();
								close.setAction("cn.abel.action.broadcast");
								close.putExtra("action", "已注销");
								Intent intent2 = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent2);
								getActivity().finish();
							} else {
								Toast.makeText(getActivity(), failureReason,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			}
		};

	};

	/**
	 * Counts sqlite_master table entries with the trimmed name and returns true for any positive
	 * count; a null name or any database error gives false.
	 */
	public Boolean tableIsExsit(String tableName) {

		boolean ret = false;

		if (tableName == null) {
			return false;
		}

		try {
			DataBase db = new DataBase(mContext);
			SQLiteDatabase sqlite = db.getReadableDatabase();

			String sql = "select count(*) as count from sqlite_master where type ='table' and name = ?;";

			Log.i("判断表是否存在", sql);

			Cursor cur = sqlite.rawQuery(sql, new String[] { tableName.trim() });
			while (cur.moveToNext()) {
				if (cur.getInt(cur.getColumnIndex("count")) > 0) {
					ret = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** 检查网络状况,是否有网络 */
	public boolean judgeInternet() {

		// No active network yields false; otherwise the result is the active network's isAvailable
		// flag.
		boolean flag = false;

		// 获得网络连接服务
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo == null) {

			flag = false;

		} else {

			// 判断当前网络是否已经连接
			if (mNetworkInfo.isAvailable()) {

				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 用户的token出现问题后，清空所有配置信息
	 */
	public void removePrenfrence() {
		// Overwrites the login keys with empty strings and loginState with "false" instead of
		// removing them, so later reads get those values rather than their defaults.
		ToastAlone.showToast(getActivity(), "登录已失效", Toast.LENGTH_SHORT);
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
		editor.commit();
	}

}
