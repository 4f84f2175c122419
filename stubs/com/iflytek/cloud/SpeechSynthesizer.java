package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek MSC's SpeechSynthesizer (not served; a speech server and a speaker): it has no
 * voice, so speaking only records the last text.
 */
public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private String lastText;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        return ErrorCode.SUCCESS;
    }
}
