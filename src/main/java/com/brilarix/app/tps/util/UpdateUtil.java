/*
 * Checks a server for a newer app version, shows the update notes, downloads the new package with
 * a progress dialog and hands it to the system installer. getData posts a JSON version query, and
 * on a higher version number it sets Constant.hasNewVersion and calls downLoad, which posts to
 * BroadcastHandler to show the notes dialog. That dialog's confirm button calls beginning, which
 * opens a progress dialog and runs loadFile on a background thread. loadFile reports through
 * sendMsg to handler, where what 1 is progress, -1 is an error and 2 launches the install. The
 * fields versionBean, saveURI, apkname and apkLength carry state between these steps, so beginning
 * works only after getData has filled versionBean.
 */
package com.brilarix.app.tps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.app.tps.Interface.UpdateCallBack;
import com.brilarix.app.tps.common.util.AppVersionHelper;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.PerSonCenterResultBean;
import com.brilarix.app.tps.http.returns.VersionModel;
import com.brilarix.app.tps.net.NetConstants;
import com.brilarix.app.tps.service.VersionService;
import com.brilarix.common.utils.CommonUtils;
import com.brilarix.common.utils.FileUtils;
import com.brilarix.common.utils.Logger;
import com.brilarix.common.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 工具类  提供自动更新版本时所用到的一些方法
 */
public class UpdateUtil {

	/**
	 * Used for dialogs, toasts, the loading view and the package manager lookups.
	 */
	private Activity mActivity;
	private AlertDialog remindDialog;
	private AlertDialog updataAlertdialog;
	/**
	 * Holds the update notes after semicolons are turned into line breaks.
	 */
	private String newVContent = "";
	/**
	 * Called when the user ignores an optional update, or when getData finds no update and
	 * isFromLogin is true.
	 */
	public UpdateCallBack updatecallback;
	private ProgressBar pb;
	private URL url = null;
	/**
	 * Set by beginning from the download URL, then read by handler case 2 to build the install
	 * path.
	 */
	private String apkname = "";
	/**
	 * Absolute download directory set by getData and getNewVersion; loadFile has a parameter of
	 * the same name that shadows it.
	 */
	private String saveURI = "";
	private TextView tv;
	/**
	 * Content length from getInputStream, which HttpURLConnection reports as -1 when the server
	 * sends none; passed on to write2SDFromInput.
	 */
	private int apkLength;
	private FileUtils fileutils;
	public boolean isFromLogin = false;
	private PerSonCenterResultBean<List<VersionModel>> baseBean;
	private List<VersionModel> versionList;
	/**
	 * First entry of the response list, read later by BroadcastHandler and beginning.
	 */
	private VersionModel versionBean;
	/**
	 * checkVersion asks it whether a download is already running.
	 */
	VersionService vs = new VersionService();

	public boolean isFromLogin() {
		return isFromLogin;
	}

	public void setFromLogin(boolean isFromLogin) {
		this.isFromLogin = isFromLogin;
	}

	public UpdateUtil(Activity mActivity) {
		this.mActivity = mActivity;
		fileutils = new FileUtils();
	}

	public UpdateUtil(Activity mActivity, UpdateCallBack updatecallback) {
		this.mActivity = mActivity;
		this.updatecallback = updatecallback;
		fileutils = new FileUtils();
	}

	/**
	 * Runs the same version query as getData but does not download; it sends handler2 a Message
	 * whose obj is true when a higher version exists and false when the server reports none.
	 */
	public void getNewVersion(Handler handler2){
		saveURI = Environment.getExternalStorageDirectory() + Constant.DOWNLOADFILE;

		HttpUtils http = new HttpUtils();
		
		// POST方法传参
		RequestParams params = new RequestParams();
		// The body has the form {"requestEntity":{appName, sysType, versionNo},"type":...}.
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();//最外层JSON对象
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();//包含JSON对象
		aMap.put("appName", "ANDROID");
		aMap.put("sysType", "mobile");
		// versionNo is the installed versionName, which is null if the package lookup failed.
		aMap.put("versionNo", getVersionNumber());
		obj.put("requestEntity", aMap);
		//请求类型
		obj.put("type", "MOBILE_QUERYVERSION_TPS");
		try {
			StringEntity bodyEntity = new StringEntity(obj.toJSONString());
			params.setBodyEntity(bodyEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setContentType("application/json;charset=UTF-8");
		// 开始访问
		http.send(HttpRequest.HttpMethod.POST,
				"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart(){
				UiUtils.showLoading("加载中...", false, mActivity);
			}
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				UiUtils.hideLoading();
				Gson gson = new Gson();
				// The TypeToken keeps the generic list type that erasure would otherwise lose; a
				// null result is handled below.
				baseBean = gson.fromJson(responseInfo.result, new TypeToken<PerSonCenterResultBean<List<VersionModel>>>(){}.getType());

				if(baseBean==null){
					Toast.makeText(mActivity, "获取版本信息失败!", Toast.LENGTH_SHORT).show();
				}else{
					versionList=baseBean.getResponseEntity();
					// An empty or missing list ends here with no message, so handler2 hears
					// nothing.
					if(versionList!=null&&!versionList.isEmpty()){
						versionBean=versionList.get(0);
						Logger.d("versionBean---"+baseBean);
						if(baseBean.getResultFlag()){
							if(versionBean.isIsNewVersion()){
								// A versionName with more than one dot, such as 1.2.3, makes
								// parseDouble throw; with installed 1.2 and server 1.3 the check
								// below passes and true is sent.
								Double versionCode=Double.parseDouble(getVersionNumber());
								Double VersionNo=Double.parseDouble(versionBean.getNewVersionNo()); 
								// When the server flags a new version that is not numerically
								// higher, no message is sent at all.
								if(VersionNo>versionCode){
									Message msgMessage=new Message();
									msgMessage.obj=true;
									handler2.sendMessage(msgMessage);
								}
							}else{
								Message msgMessage=new Message();
								msgMessage.obj=false;
								handler2.sendMessage(msgMessage);
							}
						}else{
							// resultFlag false means the server refused the query; its reason is
							// shown in an alert.
							try {
								CommonUtils.alert(mActivity, 
										baseBean.getFailureReason());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				// A network failure only hides the loading view; neither the caller nor handler2
				// is notified.
				UiUtils.hideLoading();
				exception.printStackTrace();
			}
		});
	}

	/**
	 * 检测版本更新
	 */
	public void getData(final String type){
		saveURI = Environment.getExternalStorageDirectory() + Constant.DOWNLOADFILE;
		HttpUtils http = new HttpUtils();
		
		// POST方法传参
		RequestParams params = new RequestParams();
		com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();//最外层JSON对象
		com.alibaba.fastjson.JSONObject aMap = new com.alibaba.fastjson.JSONObject();//包含JSON对象
		aMap.put("appName", "ANDROID");
		aMap.put("sysType", "mobile");
		aMap.put("versionNo", getVersionNumber());
		obj.put("requestEntity", aMap);
		obj.put("type", "MOBILE_QUERYVERSION_TPS");
		try {
			StringEntity bodyEntity = new StringEntity(obj.toJSONString());
			params.setBodyEntity(bodyEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setContentType("application/json;charset=UTF-8");
		// 开始访问
		http.send(HttpRequest.HttpMethod.POST,
				"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart(){
				UiUtils.showLoading("加载中...", false, mActivity);
			}
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				UiUtils.hideLoading();
				Gson gson = new Gson();
				baseBean = gson.fromJson(responseInfo.result, new TypeToken<PerSonCenterResultBean<List<VersionModel>>>(){}.getType());

				if(baseBean==null){
					Toast.makeText(mActivity, "获取版本信息失败!", Toast.LENGTH_SHORT).show();
				}else{
					versionList=baseBean.getResponseEntity();
					if(baseBean.getResultFlag()){
						// Unlike getNewVersion, the success flag is checked before the list, and
						// an empty list returns silently.
						if(versionList==null||versionList.isEmpty()){
							return;
						}
						versionBean=versionList.get(0);
						if(versionBean.isIsNewVersion()){
							Double versionCode=Double.parseDouble(getVersionNumber());
							Double versionNo=Double.parseDouble(versionBean.getNewVersionNo());
							if(versionNo>versionCode){
								// The flag is set before downLoad so other code can see an update
								// exists even if the dialog is never confirmed.
								Constant.hasNewVersion=true;
								downLoad();
							}
						}else{
							// From login the callback takes priority so the login flow continues
							// instead of showing a toast.
							if(isFromLogin&&updatecallback!=null){
								updatecallback.callback();
							}else {
								if(!type.equals("login")){
									ToastAlone.showToast(mActivity, "您的已经是最新版本", 1);
								}
							}
						}
					}else{
						try {
							CommonUtils.alert(mActivity, 
									baseBean.getFailureReason());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UiUtils.hideLoading();
				exception.printStackTrace();
			}
		});
	}

	/**
	 * Does nothing without a network; otherwise the thread only posts a message, so the notes
	 * dialog is built on the looper BroadcastHandler was created with.
	 */
	private void downLoad() {
		// 网络已连接时提示更新
		if (AppVersionHelper.isNetworkAvailable()) {
			new Thread() {
				public void run() {
					Message msg = BroadcastHandler.obtainMessage();
					BroadcastHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	//显示新版本更新内容
	private Handler BroadcastHandler = new Handler() {
		public void handleMessage(Message msg) {
			// getUpdateContent must be non-null here; for example "fix a;fix b" becomes two lines.
			newVContent = versionBean.getUpdateContent();
			newVContent = newVContent.replace(";", "\n");
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).
					setTitle("新版本更新内容").
					setMessage(newVContent).
					setCancelable(false).
					setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download starts before this dialog is dismissed.
							beginning();
							dialog.dismiss();
						}
					});
			//updateType 为 0 时显示忽略选项
			if ("0".equals(versionBean.getUpdateType())) {
				builder.setPositiveButton("忽略", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The callback lets the caller carry on as if no update were needed.
						dialog.dismiss();
						if (updatecallback != null) {
							updatecallback.callback();
						}
					}
				});
			}
			// Kept in a field so isShow can report it.
			remindDialog = builder.create();
			remindDialog.show();
		};
	};


	/**
	 * 下载进度回调
	 */
	FileUtils.DialogOption dialogoption = new FileUtils.DialogOption() {
		// flag and error are ignored; every call is forwarded as a progress update with what 1.
		@Override
		public void showData(int flag, int value, String error) {
			// 下载的过程中执行
			sendMsg(1, value, null);
		}
	};


	/**
	 * 处理下载错误、进度和安装
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages are dropped when the handler's thread is interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					// Requires beginning to have created the progress dialog first.
					updataAlertdialog.dismiss();
					// 下载的过程中的错误信息
					String error = msg.getData().getString("error");
					Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					// arg1 is shown as a percent, so the writer is expected to report values from
					// 0 to 100.
					pb.setProgress(msg.arg1);
					// 当前已经加载的进度
					NetConstants.loading_process = msg.arg1;
					tv.setText("已为您加载了：" + NetConstants.loading_process + "%");
					break;
				case 2:
					updataAlertdialog.dismiss();
					// 取得类型进行安装的包
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// NEW_TASK lets the installer start as its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// For example saveURI ending in the download folder plus "app-2.apk" gives the
					// full file path.
					String targetDir = saveURI + apkname;
					Logger.d("文件下载路径：" + targetDir);
					intent.setDataAndType(Uri.fromFile(new File(targetDir)),
							"application/vnd.android.package-archive");
					mActivity.startActivity(intent);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * pb and tv are assigned here before the download thread starts, because handler case 1 writes
	 * to them.
	 */
	public void beginning() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_loadapk, null);
		pb = (ProgressBar) ll.findViewById(R.id.down_pb);
		tv = (TextView) ll.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("版本更新进度提示").setCancelable(false).setView(ll);
		updataAlertdialog = builder.create();
		updataAlertdialog.show();
		new Thread(){
			@Override
			public void run() {
				String urString = versionBean.getUpdateUrl();
				// "…/files/app-2.apk" yields "app-2.apk"; a URL ending in "/" yields an empty
				// name.
				apkname = urString.substring(urString.lastIndexOf("/") + 1);
				// Passes Constant.DOWNLOADFILE alone, not the absolute saveURI field, as the
				// directory argument.
				loadFile(urString, Constant.DOWNLOADFILE, apkname);
			}
		}
		.start();
	}



	/**
	 * 下载文件
	 *
	 * @param urString
	 * @param saveURI
	 * @param apkname
	 */
	public void loadFile(String urString, String saveURI, String apkname) {

		FileUtils fileUtils = new FileUtils();
		try {
			// Removes any earlier copy first, using the field instance, while the write below uses
			// the local instance.
			fileutils.deleteFile(saveURI + apkname);
			// This call sets apkLength, so it must come before write2SDFromInput reads it.
			InputStream input = getInputStream(urString);
			// The option must be set before writing so progress reaches handler.
			fileUtils.setDialogoption(dialogoption);
			File resultFile = fileUtils.write2SDFromInput(saveURI, apkname, input,apkLength);
			if (resultFile == null) {
				sendMsg(-1, 0, "下载失败");
			} else if (!hasSameSignature(resultFile)) {
				resultFile.delete();
				sendMsg(-1, 0, "下载失败");
			} else {
				sendMsg(2, 0, null);
			}
		} catch (Exception e) {
			// If the exception has no message, sendMsg attaches no bundle.
			sendMsg(-1, 0, e.getMessage());
		}
	}

	/**
	 * 校验安装包签名与当前应用签名一致
	 */
	private boolean hasSameSignature(File apkFile) {
		// Returns false when the archive cannot be parsed or has no signatures; Arrays.equals
		// requires the same signatures in the same order.
		PackageManager manager = mActivity.getPackageManager();
		try {
			PackageInfo archiveInfo = manager.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0) {
				return false;
			}
			PackageInfo installedInfo = manager.getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 接受传递过来的加载进度
	 *
	 * @param flag
	 * @param value
	 * @param error
	 */
	public void sendMsg(int flag, int value, String error) {
		// Safe to call from the download thread because handler delivers the message on its own
		// looper.
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = value;
		if (error != null) {
			Bundle bundle = new Bundle();
			bundle.putString("error", error);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

	/**
	 * 返回网络服务器的一个输入流文件
	 *
	 * @param urString
	 * @return
	 */
	public InputStream getInputStream(String urString) throws IOException {

		InputStream is = null;
		try {
			// Also stores the URL in the url field.
			url = new URL(urString);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// Asking for identity encoding keeps the content length equal to the bytes actually
			// read.
			urlConn.setRequestProperty("Accept-Encoding", "identity");
			urlConn.connect();
			apkLength = urlConn.getContentLength();
			is = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			// A malformed URL returns null instead of throwing; other IOExceptions reach
			// loadFile's catch.
			e.printStackTrace();
			Logger.d("读取流文件异常");
		}
		return is;
	}
	/**
	 * 检测版本号
	 */
	public void checkVersion(final String type){
		// Blocks a second check while VersionService reports a download in progress.
		if(vs.isDownLoading()){
			ToastAlone.showToast(mActivity, "正在下载中...", 1);
		}else{
			getData(type);
		}

	}
	
	/*
	 * 
	 * 提示对话框是否正在显示
	 */
	public boolean isShow(){
		
		// True while either the notes dialog or the progress dialog is on screen.
		if((remindDialog!=null&&remindDialog.isShowing())||(updataAlertdialog!=null&&updataAlertdialog.isShowing())){
			
			return true;
		}
		return false;
		
		
	}

	//获取自己的应用版本号
	public String getVersionNumber() {
		// 包管理对象
		PackageManager manager = mActivity.getPackageManager();
		// Stays null if the lookup throws, and a later parseDouble on it would then throw.
		String appVersion = null;
		try {
			// 得到应用的信息
			PackageInfo info = manager.getPackageInfo(
					mActivity.getPackageName(), 0);
			// 得到应用的版本号
			appVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

}
