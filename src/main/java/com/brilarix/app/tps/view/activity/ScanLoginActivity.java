/*
 * Runs a camera QR scanner for the scan-login flow and passes an accepted code on to
 * ScanResultActivity. Capture starts in onResume and stops in onPause, and the scanner overlay is
 * given the camera manager after startCapture has run. Decoded results arrive in dealDecode, which
 * either opens the confirmation screen with the code or shows an error toast and closes.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;

/**
 * 扫码登录：扫描二维码后跳转到授权登录页
 */
public class ScanLoginActivity extends BaseCaptureActivity {

    private static final String TAG = "ScanLoginActivity";
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_capture);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
        // The back-button view also serves as the title text; tapping it closes the scanner.
        TextView tvTitle = (TextView) findViewById(R.id.btn_back);
        tvTitle.setText("扫码登录");
        tvTitle.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCapture();
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCapture();
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Looks the view up again if the field is still null, so callers get a SurfaceView even
        // before onCreate has stored it.
        return surfaceView == null ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
        playBeepSoundAndVibrate(true, false);
        // Only codes whose text contains the fixed marker substring are forwarded; any other code
        // closes the scanner after the toast.
        if (rawResult.getText().contains("scanlogin.example")) {
            startScanResult(rawResult.getText());
        } else {
            ToastUtils.show("二维码无效,请扫描正确的二维码");
            finish();
        }
    }

    private void startScanResult(String result) {
        // Retargets this activity's own launching Intent, so any extras it arrived with are
        // carried along. The code is nested in a Bundle under "bundle"/"result", the keys
        // ScanResultActivity reads back.
        Intent intent = getIntent();
        intent.setClass(ScanLoginActivity.this, ScanResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        finish();
    }

}
