// Stand-in for the legacy iFlytek speech SDK (com.iflytek.cloud.speech): the login callback.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onData(byte[] buffer);

    void onCompleted(SpeechError error);
}
