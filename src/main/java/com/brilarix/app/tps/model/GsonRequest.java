package com.brilarix.app.tps.model;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.brilarix.app.tps.bean.LoginReq;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.http.returns.UserResult;
import com.brilarix.app.tps.view.activity.LoginActivity;
import com.brilarix.app.tps.view.fragment.MainTabFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * TPS 网关请求：POST {"type", "requestEntity"} 到 Configuration.TPS_HOST，
 * 回复 {"resultFlag", "failureReason", "responseEntity": [...]}，结果在主线程回调。
 */
public class GsonRequest {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static <T> void post(String type, Object params, GsonCallBack<T> callBack) {
        post(type, params, callBack, true);
    }

    public static <P, T> void post(String type, P params, GsonCallBack<T> callBack, boolean showLoading) {
        send(type, params, callBack, showLoading, entityType(callBack));
    }

    /**
     * 同 post，请求里带上设备最近一次定位的经纬度
     */
    public static <T> void postHasLocation(String type, Object params, GsonCallBack<T> callBack, boolean showLoading) {
        JSONObject entity = toEntity(params);
        AMapLocation location = LocationModel.Companion.getInstance().getMLocationClient().getLastKnownLocation();
        if (location != null) {
            entity.put("longitude", String.valueOf(location.getLongitude()));
            entity.put("latitude", String.valueOf(location.getLatitude()));
        }
        post(type, entity, callBack, showLoading);
    }

    public static void login(String type, LoginReq req, GsonCallBack<UserResult> callBack) {
        send(type, req, callBack, false, UserResult.class);
    }

    private static JSONObject toEntity(Object params) {
        JSONObject entity = new JSONObject(true);
        entity.putAll((JSONObject) JSON.toJSON(params));
        return entity;
    }

    private static <T> void send(final String type, Object params, final GsonCallBack<T> callBack,
                                 boolean showLoading, final Type beanType) {
        if (showLoading) UiUtils.showLoading("加载中...", false);
        JSONObject entity = toEntity(params);
        if (!entity.containsKey("tokenid")) entity.put("tokenid", PrefUtils.getString("keyToken", ""));
        JSONObject body = new JSONObject(true);
        body.put("type", type);
        body.put("requestEntity", entity);
        Request request = new Request.Builder()
                .url(Configuration.INSTANCE.getTPS_HOST())
                .post(RequestBody.create(JSON_TYPE, body.toJSONString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(type, callBack, new HttpException(e.getMessage()), "连接服务器失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    fail(type, callBack, new HttpException(e.getMessage()), "连接服务器失败");
                    return;
                }
                if (!response.isSuccessful() || !result.startsWith("{")) {
                    fail(type, callBack, new HttpException(response.code() + " " + response.message()), "服务器异常");
                    return;
                }
                handler.post(() -> handle(type, result, callBack, beanType));
            }
        });
    }

    private static <T> void handle(String type, String result, GsonCallBack<T> callBack, Type beanType) {
        UiUtils.hideLoading();
        if (callBack.onResult(type, result)) return;
        JsonObject reply = new JsonParser().parse(result).getAsJsonObject();
        JsonElement flag = reply.get("resultFlag");
        if (flag == null || flag.isJsonNull() || !flag.getAsBoolean()) {
            JsonElement reason = reply.get("failureReason");
            String msg = reason == null || reason.isJsonNull() ? "服务器异常" : reason.getAsString();
            if ("MOBILE_TOKENIDISNULL".equals(msg)) {
                // 登录已失效（或已在其他设备登录），回到登录页
                ToastUtils.showLong("您的手机号已在其他设备登录,请重新登录");
                LocationModel.Companion.getInstance().getMLocationClient().stopLocation();
                MainTabFragment.Companion.clearFragmentCache();
                UiUtils.startActivity(LoginActivity.class);
            } else {
                ToastUtils.show(msg);
            }
            callBack.onFailure(type, new HttpException(msg), msg);
            return;
        }
        List<T> beans = new ArrayList<>();
        JsonElement data = reply.get("responseEntity");
        Gson gson = new Gson();
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) beans.add(gson.fromJson(e, beanType));
        } else if (data != null && data.isJsonObject()) {
            beans.add(gson.fromJson(data, beanType));
        }
        callBack.onSuccess(type, beans);
    }

    private static void fail(final String type, final GsonCallBack<?> callBack, final HttpException e, final String msg) {
        handler.post(() -> {
            UiUtils.hideLoading();
            ToastUtils.show(msg);
            callBack.onFailure(type, e, msg);
        });
    }

    /** 回调实现类声明的 GsonCallBack<T> 的 T；未声明时按 Object 解析 */
    private static Type entityType(GsonCallBack<?> callBack) {
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == GsonCallBack.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }

    public interface GsonCallBack<T> {
        void onSuccess(String type, List<T> beans);

        void onFailure(String type, HttpException exception, String msg);

        /**
         * 收到原始回复时先调用；返回 true 表示已自行处理，不再回调 onSuccess / onFailure
         */
        default boolean onResult(String type, String result) {
            return false;
        }
    }
}
