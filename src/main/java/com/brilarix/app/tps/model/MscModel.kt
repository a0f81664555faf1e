/*
 * Builds iFlytek speech synthesizers preset for cloud synthesis and offers a listener interface
 * with empty defaults, so callers of getMsc can override only the callbacks they need.
 */
package com.brilarix.app.tps.model

import android.os.Bundle
import com.brilarix.app.tps.common.util.UiUtils
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener

object MscModel{
    fun getMsc(): SpeechSynthesizer? {
        // A new synthesizer is created on every call; the result may be null, hence the safe calls
        // and the nullable return type.
        var mTts = SpeechSynthesizer.createSynthesizer(UiUtils.getContext(), InitListener {
            //初始化监听器，不做处理
        });
        // 根据合成引擎设置相应参数
        // 设置在线合成发音人
        mTts?.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts?.setParameter("speed", "50");
        //设置合成音量
        mTts?.setParameter("volume", "80");
        // 设置合成引擎
                mTts?.setParameter("engine_type", "cloud");
        // 设置音频保存路径
        mTts?.setParameter("tts_audio_path", "./sdcard/iflytek.pcm");
        return mTts
    }
    /**
     * Implementers must still provide any SynthesizerListener method not given a body here.
     */
    public interface MscListener:SynthesizerListener{
        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {

        }

        override fun onSpeakBegin() {

        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
        }

        override fun onSpeakPaused() {
        }

        override fun onSpeakResumed() {
        }
    }

}
