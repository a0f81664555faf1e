// Stand-in for iFlytek MSC (com.iflytek.cloud) SpeechSynthesizer: the speech engine (native, cloud backed)
// is not available here, so startSpeaking only reports onSpeakBegin then onCompleted(null) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        MAIN.post(() -> listener.onInit(0));
        return synthesizer;
    }

    /**
     * The value is ignored here; MSC applies it to later synthesis.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        MAIN.post(() -> {
            listener.onSpeakBegin();
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
