// Stand-in for the legacy iFlytek speech SDK (com.iflytek.cloud.speech): the callbacks of startSpeaking.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);
}
