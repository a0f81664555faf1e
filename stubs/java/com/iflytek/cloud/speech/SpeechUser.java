// Stand-in for the legacy iFlytek speech SDK (com.iflytek.cloud.speech) SpeechUser: there is no speech
// service here, so login only reports onCompleted(null) to its listener on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() {
        return USER;
    }

    /**
     * The credentials are ignored here; the SDK's login can fail with an error.
     */
    public boolean login(Context context, String user, String password, String params, SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
        return true;
    }
}
