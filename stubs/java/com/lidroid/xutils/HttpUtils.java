// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: sends the request for real through OkHttp 3 and
// delivers the callbacks on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int timeout = 15 * 1000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Returns nothing here, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request; onLoading is never called, so no progress is reported.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        RequestBody body = null;
        try {
            if (params != null && params.bodyEntity != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                params.bodyEntity.writeTo(out);
                String type = params.contentType != null ? params.contentType
                        : params.bodyEntity.getContentType() != null ? params.bodyEntity.getContentType().getValue() : null;
                body = RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
            }
        } catch (IOException e) {
            callBack.onFailure(new HttpException(e), e.getMessage());
            return;
        }
        callBack.onStart();
        OkHttpClient client = CLIENT.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(url).method(method.name(), body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body().string();
                MAIN.post(() -> {
                    if (code < 300) {
                        callBack.onSuccess(new ResponseInfo<>((T) text));
                    } else {
                        callBack.onFailure(new HttpException(code + " " + response.message()), response.message());
                    }
                });
            }
        });
    }
}
