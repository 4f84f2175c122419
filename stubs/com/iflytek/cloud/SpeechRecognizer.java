/*
 * No microphone or speech service is used: each startListening answers with the text of the
 * standin.iflytek.text system property, unlike iFlytek's recogniser, which records and recognises
 * real speech.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek MSC's SpeechRecognizer (not served; a microphone and a speech server). A
 * session "hears" the text the system property {@code standin.iflytek.text} gives: it reports the
 * begin and end of speech, then that text as the SDK's result JSON; with no text it reports error
 * 10118 (no speech heard). Callbacks arrive on the main thread.
 */
public class SpeechRecognizer {
    public static final String SETTING = "standin.iflytek.text";
    private static final int NO_SPEECH = 10118;
    private static final int DESTROYED = 10108;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean destroyed;
    private int session;

    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (destroyed) {
            return DESTROYED;
        }
        final int current = ++session;
        final String heard = System.getProperty(SETTING, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session || destroyed) {
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (heard.length() == 0) {
                    listener.onError(new SpeechError(NO_SPEECH, "您好像没有说话哦"));
                } else {
                    listener.onResult(new RecognizerResult(toResultJson(current, heard)), true);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * Does nothing here, whereas iFlytek's stopListening ends recording and lets recognition of
     * what was heard finish.
     */
    public void stopListening() {
    }

    public void cancel() {
        session++;
    }

    public boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    private static String toResultJson(int sn, String text) {
        try {
            JSONObject word = new JSONObject().put("w", text).put("sc", 0);
            JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
