/*
 * Loads a bundled test image, shows it with the request path, and posts it through an OcrClient to
 * the vehicle-license recognition endpoint as soon as the activity is created. The HTTP callbacks
 * run off the main thread, so each outcome is first stored in resultText and then handed to
 * runOnUiThread to update the result TextView.
 */
package com.brilarix.app.tps.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.brilarix.app.tps.R;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared between the OkHttp callback thread and the UI Runnable; holds either the exception
     * text or the response body last received.
     */
    private String resultText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_huawei_ocr);
        // Called only after setContentView, because the method looks up views that exist once the
        // layout is inflated.
        recognizeVehicleLicense();
    }

    /**
     * 识别行驶证
     */
    public void recognizeVehicleLicense() {
        OcrClient ocrClient = new OcrClient(this, "demo_user", "demo_user", "{your IAM password}", "cn-north-4");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drive_license_card); //加载drawable目录下的测试图片drive_license_card
        ((TextView) findViewById(R.id.requestUriTextView)).setText("/v1.0/ocr/vehicle-license");
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(bitmap);
        ocrClient.post("/v1.0/ocr/vehicle-license",bitmap, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                resultText = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.resultTextView)).setText(resultText);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 status updates the screen; the body is read here on the callback
                // thread, since string() does blocking IO and may be read once.
                if (response.code() == 200) {
                    resultText = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.resultTextView)).setText(resultText);
                        }
                    });
                }
            }
        });
    }

}
