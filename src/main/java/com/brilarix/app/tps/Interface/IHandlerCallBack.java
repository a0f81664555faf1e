/*
 * Receives the result of an asynchronous request: either the string response on success, or the
 * HttpException and a message on failure.
 */
package com.brilarix.app.tps.Interface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * class：IHandlerCallBack<br>
 * Description：异步请求返回接口类
 */
public interface IHandlerCallBack {
	public void onSuccess(ResponseInfo<String> responseInfo);
    public void onFailure(HttpException error, String msg);
}
