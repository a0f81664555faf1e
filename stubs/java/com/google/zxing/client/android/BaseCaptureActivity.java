// Stand-in for the ZXing capture module's BaseCaptureActivity. The camera is a device and is not driven
// here: a frame is handed in through decodeFrame(Bitmap) (or as an image file path in the EXTRA_FRAME
// intent extra while capturing) and decoded with ZXing core's MultiFormatReader; a hit goes to dealDecode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

public abstract class BaseCaptureActivity extends Activity {
    public static final String EXTRA_FRAME = "frame";
    protected CameraManager cameraManager;
    private boolean capturing;

    public abstract SurfaceView getSurfaceView();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
    }

    protected void startCapture() {
        capturing = true;
        String frame = getIntent().getStringExtra(EXTRA_FRAME);
        if (frame != null) decodeFrame(BitmapFactory.decodeFile(frame));
    }

    protected void stopCapture() {
        capturing = false;
    }

    public void decodeFrame(Bitmap frame) {
        if (!capturing || frame == null) return;
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)));
        try {
            dealDecode(new MultiFormatReader().decode(bitmap), frame, 1f);
        } catch (NotFoundException e) {
            // no code in this frame: keep scanning
        }
    }

    protected void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP);
        if (vibrate) ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
    }
}
