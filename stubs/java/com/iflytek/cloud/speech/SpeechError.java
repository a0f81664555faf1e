// Stand-in for the legacy iFlytek speech SDK (com.iflytek.cloud.speech) SpeechError.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
}
