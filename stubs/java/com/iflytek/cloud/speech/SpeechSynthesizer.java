// Stand-in for the legacy iFlytek speech SDK (com.iflytek.cloud.speech) SpeechSynthesizer: the speech
// engine is not available here, so startSpeaking only reports onSpeakBegin then onCompleted(null) on the
// main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer();
    }

    /**
     * The value is ignored; the SDK applies it to synthesis.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSpeakBegin();
            listener.onCompleted(null);
        });
    }

    public void stopSpeaking() {
    }
}
