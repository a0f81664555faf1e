// Stand-in for iFlytek MSC (com.iflytek.cloud) SpeechError: the error a synthesis ends with.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
