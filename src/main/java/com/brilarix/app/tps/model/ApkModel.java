/*
 * Runs the in-app update flow: it asks the server for the latest version, compares that with the
 * installed one, shows an update dialog, downloads the APK to external storage with OkHttp while
 * driving a progress button, and then starts the package installer. A call to updateApk starts the
 * flow; the reply arrives in onSuccess, which calls needUpdate and then showUpdateDialog; the
 * dialog's confirm button calls downApk, which ends in installApk. The single shared instance
 * keeps the last listener passed in, and every later step reports to it. A newer updateApk call
 * replaces it for any flow still running.
 */
package com.brilarix.app.tps.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.util.AndroidDevUtil;
import com.brilarix.app.tps.common.util.BeanUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.http.returns.VersionModel;
import com.brilarix.app.tps.view.customview.ArrowDownloadButton;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ApkModel implements GsonRequest.GsonCallBack<VersionModel> {

    /**
     * Created eagerly and paired with the private constructor, so all callers share this object
     * and its listener field.
     */
    public static final ApkModel instance = new ApkModel();
    /**
     * May be null, so every callback checks it before use.
     */
    private OnRequestUpdateListener listener;

    private ApkModel() {
    }


    public void updateApk(OnRequestUpdateListener listener) {
        this.listener = listener;
        JSONObject json = new JSONObject();
        json.put("appName", "ANDROID");
        json.put("sysType", "mobile");
        json.put("versionNo", AndroidDevUtil.getVersionNumber(UiUtils.getContext()));
        // The method name sent here is the key that onSuccess switches on, so the two must match.
        GsonRequest.post("MOBILE_QUERYVERSION_TPS", json, this, false);
    }

    @Override
    public void onSuccess(String method, @NonNull List<VersionModel> l) {
        switch (method) {
            case "MOBILE_QUERYVERSION_TPS":
                // An empty reply or a null first entry ends the flow silently; the listener gets
                // neither onResult nor onCancelUpdate.
                if (l.size() == 0 || l.get(0) == null) {
                    return;
                }
                VersionModel version = l.get(0);
                BeanUtils.setDefaultValues(version, "");
                boolean needUpdate = needUpdate(version);
                if (listener != null) {
                    // The listener learns the outcome before any dialog appears, and it hears it
                    // whether or not an update is needed.
                    listener.onResult(needUpdate);
                }
                if (needUpdate) {
                    showUpdateDialog(version);

                }
                break;
        }
    }

    @Override
    public void onFailure(String method, HttpException he, String msg) {
        // A failed version query is only logged; the listener is not told, so a caller waiting on
        // onResult gets no call.
        com.brilarix.common.utils.Logger.e(msg);
    }

    // 是否需要更新
    private boolean needUpdate(VersionModel version) {
        // The comparison is numeric, not by dotted parts: "1.10" parses as 1.1, which is less than
        // 1.9, so it does not count as newer. A value such as "1.2.3", or a null one, makes
        // parsing throw, and the method then returns false, meaning no update.
        try {
            return Float.parseFloat(version.getNewVersionNo()) > Float
                    .parseFloat(AndroidDevUtil
                            .getVersionNumber(UiUtils.getContext()));
        } catch (Exception e) {
            return false;
        }
    }

    private void showUpdateDialog(final VersionModel version) {
        String content = version.getUpdateContent();
        // Only the exact text "1" makes the dialog impossible to dismiss, which forces the update.
        boolean canCancel = !"1".equals(version.getUpdateType());
        DialogModel.INSTANCE.showUpdateDialog(content, canCancel, new DialogModel.OnUpdateDialogClickListener() {

            @Override
            public void onDialogConfirm() {
                DialogModel.INSTANCE.hide();
                // The choice dialog is hidden first because downApk opens its own progress dialog
                // through the same DialogModel.
                downApk(version.getUpdateUrl());
            }

            @Override
            public void onDialogCancel() {
                if (listener != null) {
                    listener.onCancelUpdate();
                }
                DialogModel.INSTANCE.hide();
            }
        });
    }

    /**
     * 下载APK
     */
    private void downApk(String url) {
        // The file name is taken from the text after the last "/", so a URL without one is treated
        // as a failed update: a toast is shown, the listener is told, and no request is made.
        if (!url.contains("/")) {
            ToastUtils.show("更新失败");
            if (listener != null) {
                listener.onCancelUpdate();
            }
            DialogModel.INSTANCE.hide();
            return;
        }

        // For example, "x/y/app.apk" yields "app.apk", which becomes the local file name and later
        // the install target.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        // The progress button is obtained before the request is queued so the response callback
        // can update it as bytes arrive.
        final ArrowDownloadButton arrowDownloadButton = DialogModel.INSTANCE.showProgressDialog();

        // enqueue returns at once, and OkHttp runs one of these two callbacks later on its own
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                com.brilarix.common.utils.Logger.e(e);
                if (listener != null) {
                    listener.onCancelUpdate();
                }
                DialogModel.INSTANCE.hide();
                ToastUtils.showLong("更新失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len;
                FileOutputStream fos = null;
                try {
                    ResponseBody body = response.body();
                    // With no body there is nothing to save, so this path reports failure the same
                    // way a network error does.
                    if (body == null) {
                        if (listener != null) {
                            listener.onCancelUpdate();
                        }
                        DialogModel.INSTANCE.hide();
                        ToastUtils.showLong("更新失败");
                        return;
                    }
                    is = body.byteStream();
                    long total = body.contentLength();
                    // The APK goes to the root of external storage under the URL's file name;
                    // FileOutputStream truncates any existing file with that name.
                    File file = new File(Environment.getExternalStorageDirectory(), fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The product is worked out in long before the cast so large files do not
                        // overflow; 512 of 2048 bytes gives 25.
                        int progress = (int) (sum * 100 / total);
                        // 下载中更新进度条
                        arrowDownloadButton.setProgress(progress);
                    }
                    // The streams are closed before installing so the file is complete on disk;
                    // closing them again in finally has no further effect.
                    fos.flush();
                    fos.close();
                    is.close();
                    DialogModel.INSTANCE.hide();
                    // installApk rebuilds the same path from fileName, so both must use the same
                    // directory.
                    installApk(fileName);
                } catch (Exception e) {
                    DialogModel.INSTANCE.hide();
                    if (listener != null) {
                        listener.onCancelUpdate();
                    }
                    ToastUtils.showLong("更新失败");
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogModel.INSTANCE.hide();
                    }
                }
            }
        });

    }


    // 安装apk文件
    private void installApk(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) { // 7.0
            // 参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件，即apk包的file类
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider declared in the app manifest, and its
            // paths must cover the external storage root.
            Uri fileUri = FileProvider.getUriForFile(UiUtils.getContext(), "com.brilarix.app.tps.fileprovider", new File(Environment.getExternalStorageDirectory(), fileName));
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        UiUtils.startActivity(intent);
    }


    /**
     * onResult is called after each version check that returns a non-empty reply; onCancelUpdate
     * is called when the user dismisses the dialog or when any download step fails.
     */
    public interface OnRequestUpdateListener {
        // 请求结果 是否有更新?
        void onResult(boolean request);

        // 取消更新
        void onCancelUpdate();
    }
}
