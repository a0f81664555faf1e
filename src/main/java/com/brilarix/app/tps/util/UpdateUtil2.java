/*
 * Asks a remote service whether a newer app version exists, then offers, downloads and hands the
 * APK to the system installer. checkVersion calls getData, which posts a JSON query; when the
 * first returned VersionModel has a higher version number, BroadcastHandler shows a notice dialog
 * whose confirm button calls beginning. beginning shows a progress dialog and runs loadFile on a
 * background thread, and loadFile reports through sendMsg as message codes 1 (progress), 2 (done)
 * and -1 (failure), which handler turns into UI updates, a signature check and an install intent.
 * getNewVersion sends the same query but only may post true or false to a caller's Handler.
 * versionBean, apkname and saveURI are shared between these steps, so a query must have set
 * versionBean before the dialog or the download runs.
 */
package com.brilarix.app.tps.util;

import android.annotation.SuppressLint;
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

import com.alibaba.fastjson.JSONObject;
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
 * beginning inflates its progress layout with a null parent, which this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class UpdateUtil2  {

	private PerSonCenterResultBean<VersionModel> baseBean;
	/**
	 * Entries from the latest version response; only the first one is ever used.
	 */
	private List<VersionModel> versionList;
	/**
	 * First entry of the latest response, read later by BroadcastHandler and beginning.
	 */
	private VersionModel versionBean;
	private String newVContent="";
	private Activity mActivity;
	private ProgressBar pb;
	private TextView tv;
	/**
	 * Last URL opened by getInputStream.
	 */
	private URL url = null;
	/**
	 * Content length of the last download connection, or -1 when the server sends none; handed to
	 * FileUtils for progress.
	 */
	private int apkLength;
	private AlertDialog remindDialog;
	/**
	 * Last path segment of the update URL, e.g. ".../files/app.apk" gives "app.apk"; joined with
	 * saveURI to find the file to install.
	 */
	private String apkname = "";
	private AlertDialog updataAlertdialog;
	private FileUtils fileutils;
	/**
	 * External storage root plus Constant.DOWNLOADFILE, set at query time and read when
	 * installing.
	 */
	private String saveURI = "";
	/**
	 * When true, getData calls updatecallback on every path that ends without a newer version.
	 */
	public boolean isFromLogin=false;
	public UpdateCallBack updatecallback;
	/**
	 * Milliseconds, passed to HttpUtils.configTimeout.
	 */
	private int timeout_time = 30000;

	public boolean isFromLogin() {
		return isFromLogin;
	}
	public void setFromLogin(boolean isFromLogin) {
		this.isFromLogin = isFromLogin;
	}
	public UpdateUtil2(Activity mHost) {
		this.mActivity=mHost;
		fileutils = new FileUtils();
	}
	/**
	 * The callback runs after "ignore" in the notice dialog and, with isFromLogin set, when no
	 * update is found.
	 */
	public UpdateUtil2(Activity mHost,UpdateCallBack updatecallback) {
		this.mActivity=mHost;
		this.updatecallback = updatecallback;
		fileutils = new FileUtils();
	}


	/**
	 * Sends only one message: obj true when the server flags a new version with a higher number,
	 * obj false when it flags none.
	 */
	public void getNewVersion(final Handler handler) {
		saveURI = Environment.getExternalStorageDirectory()+Constant.DOWNLOADFILE;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		JSONObject aMap = new JSONObject();
		aMap.put("appName", "ANDROID");
		aMap.put("sysType", "mobile");
		// The installed versionName, which the success path later parses as a number.
		aMap.put("versionNo", getVersionNumber());
		obj.put("requestEntity", aMap);
		obj.put("type", "MOBILE_QUERYVERSION_TPS");
		try {
			// If encoding fails the stack trace is printed and the request goes out without this
			// body.
			params.setBodyEntity(new StringEntity(obj.toJSONString()));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.setContentType("application/json;charset=UTF-8");
		http.configTimeout(timeout_time);
		http.send(HttpRequest.HttpMethod.POST,
				"http://update.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								UiUtils.showLoading("加载中...", false, mActivity);
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UiUtils.hideLoading();
								Gson gson = new Gson();
								PerSonCenterResultBean<List<VersionModel>> basebean = gson.fromJson(responseInfo.result, new TypeToken<PerSonCenterResultBean<List<VersionModel>>>(){}.getType());
								if (basebean==null) {
									Toast.makeText(mActivity, "获取版本信息失败!", Toast.LENGTH_SHORT).show();
								}else {
									versionList = basebean.getResponseEntity();
									if (versionList!=null && !versionList.isEmpty()) {
										// Only the first entry is considered.
										versionBean = versionList.get(0);
												if (basebean.getResultFlag()) {
													if (versionBean.isIsNewVersion()) {																												
														// Compares as decimals, e.g. installed "2.1" and
														// server "2.3": 2.3 > 2.1, so true is posted; if the
														// flag is set but the number is not higher, nothing
														// is posted.
														Double versionCode = Double.parseDouble(getVersionNumber());
														Double VersionNo = Double.parseDouble(
																versionBean.getNewVersionNo()); 
														if (VersionNo > versionCode) {
															Message msgMessage = new Message();
															msgMessage.obj = true;
															handler.sendMessage(msgMessage);
														}
													}else{
														Message msgMessage = new Message();
														msgMessage.obj = false;
														handler.sendMessage(msgMessage);
													}
												} else {
													try {
														// A failed result only shows the server's failure
														// reason; the handler gets no message.
														CommonUtils.alert(
																mActivity, basebean.getFailureReason());
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// A network failure only hides the loading indicator; no message
								// or callback follows.
								UiUtils.hideLoading();
								arg0.printStackTrace();
							}
						});

	}
	
	/**
	 * Same query as getNewVersion, but a newer version leads to the notice dialog instead of a
	 * handler message.
	 */
	public void getData() {
		saveURI = Environment.getExternalStorageDirectory()+Constant.DOWNLOADFILE;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		JSONObject aMap = new JSONObject();
		aMap.put("appName", "ANDROID");
		aMap.put("sysType", "mobile");
		aMap.put("versionNo", getVersionNumber());
		obj.put("requestEntity", aMap);
		obj.put("type", "MOBILE_QUERYVERSION_TPS");
		try {
			params.setBodyEntity(new StringEntity(obj.toJSONString()));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.setContentType("application/json;charset=UTF-8");
		http.configTimeout(timeout_time);
		http.send(HttpRequest.HttpMethod.POST,
				"http://update.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								UiUtils.showLoading("加载中...", false, mActivity);
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UiUtils.hideLoading();
								Gson gson = new Gson();
								PerSonCenterResultBean<List<VersionModel>> basebean = gson.fromJson(responseInfo.result, new TypeToken<PerSonCenterResultBean<List<VersionModel>>>(){}.getType());
									if (basebean==null) {
										Toast.makeText(mActivity, "获取版本信息失败!", Toast.LENGTH_SHORT).show();
									}else {
										versionList = basebean.getResponseEntity();
										if (basebean.getResultFlag()) {
											// A successful reply with no entries counts as "no
											// update".
											if (versionList == null || versionList.isEmpty()) {
												if(isFromLogin&&updatecallback!=null){
													updatecallback.callback();
												}
												return;
											}
											versionBean = versionList.get(0);	
												Logger.d("versionBean---"+basebean);
												if (versionBean.isIsNewVersion()) {																													
														Double versionCode = Double.parseDouble(getVersionNumber());
														Double versionNo = Double.parseDouble(
														versionBean.getNewVersionNo()); 
														if (versionNo > versionCode) {
															// Global flag other code can read; the dialog
															// follows only if downLoadFile finds a network.
															Constant.hasNewVersion=true;
															downLoadFile();
														} else if(isFromLogin&&updatecallback!=null){
															updatecallback.callback();
														}
												} else {
													if(isFromLogin&&updatecallback!=null){
														updatecallback.callback();
													}
												}
										} else {
											try {
												CommonUtils.alert(
														mActivity, basebean.getFailureReason());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								UiUtils.hideLoading();
								arg0.printStackTrace();
							}
							
						});

	}
	//检测到有新版本，下载升级
		private void downLoadFile(){
			// Without a network nothing is shown and the callback is not called.
			if(AppVersionHelper.isNetworkAvailable()){
				 new Thread(){
					 public void run() {
						 // The thread only posts an empty message, so the dialog is built on
						 // BroadcastHandler's thread.
						 Message msg = BroadcastHandler.obtainMessage();
						 BroadcastHandler.sendMessage(msg);
					 };
		        	}.start();         
		    }
		}
		
		/**
		 * Created without a Looper, so it binds to the thread that constructs this object; dialogs
		 * must be shown from there.
		 */
		private Handler BroadcastHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				newVContent = versionBean.getUpdateContent();
				// Semicolons in the update notes become line breaks, e.g. "Fix A;Fix B" shows as
				// two lines.
				newVContent=newVContent.replace(";", "\n");
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("新版本更新内容").setMessage(newVContent).setCancelable(false)
				.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										beginning();
										dialog.dismiss();
									}
								});
					// Only update type "0" gets an "ignore" button; otherwise the dialog cannot be
					// cancelled and confirming is the only choice.
					if ("0".equals(versionBean.getUpdateType())) {
						builder.setPositiveButton("忽略",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										if (updatecallback!=null) {
											updatecallback.callback();
										}	
									}
								});
					}
					remindDialog = builder.create();
					remindDialog.show();
			};
		};
		
	//下载手机新版本
	public void beginning() {
		// Progress bar and text view are kept in fields so handler can update them from message
		// code 1.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_loadapk, null);
	    pb = (ProgressBar) ll.findViewById(R.id.down_pb);
	    tv=(TextView) ll.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("版本更新进度提示").setCancelable(false).setView(ll);
		updataAlertdialog = builder.create();
		updataAlertdialog.show();
		// The download runs off the UI thread; results come back only through sendMsg.
		new Thread(){
			public void run() {
				String urString = versionBean.getUpdateUrl();
				apkname = urString.substring(urString.lastIndexOf("/") + 1);
				loadFile(urString, Constant.DOWNLOADFILE, apkname);
				};
			}.start();
	}
	/**
	 * Deletes any earlier file of that name through fileutils, then writes the stream with a
	 * separate FileUtils instance that reports progress to dialogoption.
	 */
	public void loadFile(String url,String path,String fileName){
	        FileUtils fileUtils = new FileUtils();
	        try {
	        	fileutils.deleteFile(path+fileName);
	            InputStream input = getInputStream(url);
	            fileUtils.setDialogoption(dialogoption);
	            File resultFile = fileUtils.write2SDFromInput(path, fileName, input,apkLength);
	            // A null result means FileUtils could not write the file; it is reported as code
	            // -1.
	            if(resultFile == null){
	            	sendMsg(-1, 0, "下载失败");
	            }else{
	                //成功了
	            	sendMsg(2,0,null);
	            }

	        } catch (Exception e) {
	        	// Any exception, including IOExceptions from getInputStream, is reported as code
	        	// -1 with its message.
	        	sendMsg(-1,0,e.getMessage());
	        }
	    }

	  /**
	   * Forwards only the progress value c as code 1; flag and error from FileUtils are dropped.
	   */
	  FileUtils.DialogOption dialogoption = new FileUtils.DialogOption() {
	        @Override
	        public void showData(int flag, int c, String error) {
	            sendMsg(1,c,null);
	        }
	    };

	    /**
	     * Like BroadcastHandler, bound to the constructing thread, so the widget updates below run
	     * there.
	     */
	    private Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            if(!Thread.currentThread().isInterrupted()){
	                switch(msg.what){
	                    case 1:
	                        pb.setProgress(msg.arg1);
	                        // The percentage is also stored in the shared
	                        // NetConstants.loading_process.
	                        NetConstants.loading_process = msg.arg1;
	                        tv.setText("已为您加载了："+NetConstants.loading_process+"%");
	                        break;
	                    case 2://下载完成，安装apk
	                    	updataAlertdialog.dismiss();
	                    	Intent intent = new Intent();
	        		        intent.setAction(Intent.ACTION_VIEW);
	        		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		        String targetDir = saveURI+apkname;
	        		        Logger.d("文件下载路径："+targetDir);
	        		        // On a signature mismatch the downloaded file is deleted and no
	        		        // install intent is started.
	        		        if (!hasSameSignature(targetDir)) {
	        		            new File(targetDir).delete();
	        		            Toast.makeText(mActivity, "安装包校验失败", Toast.LENGTH_LONG).show();
	        		            break;
	        		        }
	        		        // Opens the file by URI with the APK MIME type so the system package
	        		        // installer handles it.
	        		        intent.setDataAndType(Uri.fromFile(new File(targetDir)), 
	        		            "application/vnd.android.package-archive");
	        		        mActivity.startActivity(intent);
	                        break;
	                    case -1:
	                        updataAlertdialog.dismiss();
	                        // Set only when sendMsg received a non-null error.
	                        String error = msg.getData().getString("error");
	                        Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
	                        break;
	                }
	            }
	            super.handleMessage(msg);
	        }
	    };

	    /**
	     * Returns false when the archive cannot be read, has no signatures, names another package,
	     * or the running package cannot be looked up; true only when both signature arrays are
	     * equal element by element.
	     */
	    private boolean hasSameSignature(String apkPath) {
	        PackageManager pm = mActivity.getPackageManager();
	        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
	        if (archive == null || archive.signatures == null || archive.signatures.length == 0
	                || !mActivity.getPackageName().equals(archive.packageName)) {
	            return false;
	        }
	        try {
	            PackageInfo own = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
	            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
	        } catch (PackageManager.NameNotFoundException e) {
	            return false;
	        }
	    }

	    /**
	     * Safe to call from any thread: the Message is delivered on handler's thread, with flag as
	     * what, c as arg1 and error under the "error" key.
	     */
	    public void sendMsg(int flag,int c ,String error){
	        Message msg = new Message();
	        msg.what = flag;
	        msg.arg1 = c;
	        if(error != null){
	            Bundle bundle = new Bundle();
	            bundle.putString("error", error);
	            msg.setData(bundle);
	        }
	        handler.sendMessage(msg);
	    }
	
	/**
	 * Also records apkLength; returns null for a malformed URL, and other IOExceptions reach the
	 * caller.
	 */
	public InputStream getInputStream(String urlStr) throws IOException {
	        InputStream is = null;
	        try {
	            url = new URL(urlStr);
	            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	            // Asks for an uncompressed response so the content length matches the bytes read
	            // and progress percentages stay right.
	            urlConn.setRequestProperty("Accept-Encoding", "identity");
	            urlConn.connect();
	            apkLength = urlConn.getContentLength();
	            is = urlConn.getInputStream();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            Logger.d("读取流文件异常");
	        }
	        return is;
	 }
	  
	  
	/**
	 * Only its isDownLoading flag is read, to block a second check during a download.
	 */
	VersionService vs = new VersionService();

	public void checkVersion() {
		if (vs.isDownLoading) {
			ToastAlone.showToast(mActivity, "正在下载中...", 1);							
		} else {
			getData();					
		}
	}
	
	/**
	 * True while either the update notice or the progress dialog is on screen.
	 */
	public boolean isShow(){
		return  (remindDialog!=null&&remindDialog.isShowing())||(updataAlertdialog!=null&&updataAlertdialog.isShowing());
	}
	
	/**
	 * Returns the installed versionName, or null if the lookup fails; the queries parse it with
	 * Double.parseDouble, so it must be numeric like "2.1".
	 */
	public String getVersionNumber() {
		// 获取packagemanager的实例
		PackageManager manager = mActivity.getPackageManager();
		String versionName = null;
		try {
			PackageInfo info = manager.getPackageInfo(
					mActivity.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
