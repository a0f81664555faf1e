/*
 * Sends JSON bodies as asynchronous HTTP POST requests through the xUtils HttpUtils client.
 * loginToServer posts to a URL given by the caller and only logs the outcome. doHttpPost posts to
 * a fixed forwarding endpoint and reports the result back through a Handler message. Both methods
 * return before any response arrives.
 */
package com.brilarix.app.tps.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 类描述:
 * <p>HTTP发送请求工具类</p>
 * 
 *
 */
public class RequestUtils {
	/**
	 * 
	 * 方法详细描述： 登录到消息推送服务器
	 * @param params	请求参数
	 * @param url		请求地址
	 */
	public static void loginToServer(JSONObject params,String url){
		HttpUtils http =new HttpUtils();
		RequestParams  alParams = new RequestParams();
		try {
			// Building the UTF-8 entity can throw UnsupportedEncodingException, in which case no
			// request is sent.
			alParams.setBodyEntity(new StringEntity(params.toJSONString(),"utf-8"));
			 alParams.setContentType("application/json;charset=UTF-8");
			 
			 // 120 * 1000 ms sets a 120-second timeout.
			 http.configTimeout(120 * 1000);
			 Log.i("httpRequest", "请求网络参数");
			 Log.i("httpRequest", params.toJSONString()+ "");
			 http.send(HttpRequest.HttpMethod.POST, url, alParams,  new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String failureReasons) {
					Log.i("httpRequest", "执行服务器访问失败方法");
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("httpRequest", "执行登录成功方法");
					Log.i("httpRequest", "responseInfo=" + responseInfo.result.toString());
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送http请求
	 * @param jsonObj
	 * @param handler 返回主线程的句柄
	 */
	
	public static void doHttpPost( JSONObject jsonObj, final Handler handler){
		HttpUtils http =new HttpUtils();
		RequestParams  alParams = new RequestParams();
		
		try{
			// The message is obtained before sending and filled in later by whichever callback
			// fires, so it is sent exactly once.
			final Message msg = handler.obtainMessage();
			alParams.setBodyEntity(new StringEntity(jsonObj.toJSONString(),"utf-8"));
			alParams.setContentType("application/json;charset=UTF-8");
			 
			http.configTimeout(120*1000);
			Log.i("httpRequest", "请求网络参数" + jsonObj.toJSONString());
			http.send(HttpRequest.HttpMethod.POST, "http://msg-server.example/msg/webservice/forwardTpsServer/dealForwardMesssage" , alParams,new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String failureReasons){
					Log.i("httpRequest", "执行服务器访问失败方法");
					// what 0 marks failure and carries the reason text, while what 1 marks success
					// and carries the response body. The handler processes the message on its own
					// Looper thread.
					msg.what=0;
					msg.obj=failureReasons.toString();
					handler.sendMessage(msg);
			   }
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo){
					Log.i("httpRequest", "执行服务器访问成功方法");
					Log.i("httpRequest", "responseInfo=" + responseInfo.result.toString());
					msg.what=1;
					msg.obj=responseInfo.result.toString();
					handler.sendMessage(msg);
				}
		});
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the handler never receives a message, so a caller waiting on it
			// hears nothing.
			e.printStackTrace();
		}
		
	}

}
