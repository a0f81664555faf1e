// Stand-in for Baidu OCR UI's CameraActivity (no camera here): writes a small blank picture to the
// "outputFilePath" extra and finishes with RESULT_OK.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
