/*
 * Serialises a fastjson object to UTF-8 text and sets it as the request body with a JSON content
 * type. It then sends a POST through xUtils, and the result arrives asynchronously on the given
 * callback.
 */
package com.brilarix.app.tps.common.util;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * 以JSON请求体POST到指定地址(xUtils)
 */
public class HttpUtil {

    public static void post(JSONObject params, String url, RequestCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(params.toJSONString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, no request is sent and the callback is never called.
            return;
        }
        requestParams.setContentType("application/json;charset=UTF-8");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
    }
}
