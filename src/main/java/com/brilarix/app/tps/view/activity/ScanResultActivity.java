/*
 * Shows the confirmation screen for a scanned login code and, on confirm, posts the code together
 * with the stored token and phone number to the configured host. Layout, title and back button
 * come from the BaseActivity hooks. initViews wires confirm, cancel and back; back reopens the
 * scanner instead of simply closing. The reply is parsed as JSON, and its resultFlag decides
 * whether the screen closes with a success toast or stays open with an error toast.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.common.util.HttpUtil;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.model.Configuration;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

/**
 * 扫码授权登录确认页
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected String getTitleText() {
        return "授权登录";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.btn_back;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void initViews() {
        Button loginBt = (Button) findViewById(R.id.btn_scan_login_sure);
        loginBt.setOnClickListener(v -> {
            loginWithQrCode();
        });
        Button cancelBt = (Button) findViewById(R.id.btn_scan_login_cancel);
        cancelBt.setOnClickListener(v -> finish());
        // setOnClickListener replaces any handler already on the back button, so here back starts
        // a fresh ScanLoginActivity for a new scan.
        TextView backjianBtn = (TextView) findViewById(getBackButtonId());
        backjianBtn.setOnClickListener(v -> {
            Toast.makeText(this, "返回重扫", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(ScanResultActivity.this, ScanLoginActivity.class));
            finish();
        });
    }

    /**
     * web登录申请
     */
    private void loginWithQrCode() {
        // Expects the launching intent to carry the nested bundle that ScanLoginActivity puts
        // under "bundle" with the code under "result".
        String qrCode = getIntent().getBundleExtra("bundle").getString("result");
        JSONObject body = new JSONObject();
        // Token and phone number fall back to empty strings when nothing is stored in preferences.
        String phoneNum = PrefUtils.getString("keyPhoneNum", "");
        body.put("tokenid", PrefUtils.getString("keyToken", ""));
        body.put("qrcode", qrCode);
        body.put("phonenumber", phoneNum);
        HttpUtil.post(body, Configuration.INSTANCE.getTPS_HOST(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    org.json.JSONObject bean = new org.json.JSONObject(responseInfo.result.toString());
                    // optBoolean gives false when resultFlag is missing or cannot be read as a
                    // boolean, so such replies take the error branch and the screen stays open.
                    if (bean.optBoolean("resultFlag")) {
                        Toast.makeText(ScanResultActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ScanResultActivity.this, "登录异常，请重新扫码", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
