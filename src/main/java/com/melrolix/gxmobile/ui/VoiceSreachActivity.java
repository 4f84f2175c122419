/*
 * Voice search screen: records speech, turns it into text, sends the text as a search request and
 * speaks the outcome aloud. A tap on either start control clears resultMap and starts the
 * recognizer. recognizerListener switches between the listening and ended layouts and collects
 * partial texts keyed by "sn". On the final result, handleResult joins the texts in arrival order
 * and calls requestSearch. The server reply reaches handleSearchResponse, which either hands the
 * results back to the caller through setResult and finishes, or speaks a not-found reply through
 * speakReply. speakReply also appends non-empty queries to a history saved under "voicehistory".
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.view.CircleProgressView;
import com.melrolix.gxmobile.view.VoiceSreachAnimationView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索
 */
public class VoiceSreachActivity extends BasePermissionActivity implements View.OnClickListener {
    private Toast toast;
    private CircleProgressView progressView;
    private VoiceSreachAnimationView animationView;
    private SpeechRecognizer recognizer;

    private RelativeLayout endLayout;
    private RelativeLayout startLayout;
    private Button startButton;
    private Button closeButton;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * LinkedHashMap keeps insertion order, so joining the values rebuilds the utterance in the
     * order segments arrived. A repeated sn replaces its text but keeps its first position.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
    /**
     * Lives as long as the activity; each non-empty query is appended with a trailing ";" and the
     * whole string is saved.
     */
    private StringBuilder historyBuilder;
    private int listenResult = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_sreach);
        try {
            // An exception from the permission request is printed, and the screen still
            // initialises.
            requestAppPermissions(new String[]{"android.permission.RECORD_AUDIO"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        toast = Toast.makeText(VoiceSreachActivity.this, "", Toast.LENGTH_SHORT);
        findViewById(R.id.iat_recognize).setOnClickListener(this);
        progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
        animationView = (VoiceSreachAnimationView) findViewById(R.id.voice_animation);
        endLayout = (RelativeLayout) findViewById(R.id.layout_speech_end);
        startLayout = (RelativeLayout) findViewById(R.id.layout_speech_start);
        startButton = (Button) findViewById(R.id.btn_start_speech);
        closeButton = (Button) findViewById(R.id.btn_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_smallTitle);
        progressView.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        //创建语音识别对象
        recognizer = SpeechRecognizer.createRecognizer(VoiceSreachActivity.this, initListener);
        historyBuilder = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iat_recognize:
                    // Clearing first keeps segments from an earlier utterance out of the new
                    // search. The dictation domain and Mandarin Chinese are set before each start.
                    resultMap.clear();
                    recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
                    recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
                    recognizer.setParameter(SpeechConstant.ACCENT, "mandarin ");
                    listenResult = recognizer.startListening(recognizerListener);
                    break;
                // Same setup as the recognize control, so both buttons start a session
                // identically.
                case R.id.btn_start_speech:
                    resultMap.clear();
                    recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
                    recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
                    recognizer.setParameter(SpeechConstant.ACCENT, "mandarin ");
                    listenResult = recognizer.startListening(recognizerListener);
                    break;
                // Click ids not matched here fall through the switch with no action.
                case R.id.btn_close:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            // Listening state: the start layout is shown, the ended layout is hidden and the
            // animation runs.
            titleView.setText("正在听您说...");
            subtitleView.setText("试试问我：“查话费、查账单”");
            animationView.setRunning(true);
            startLayout.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);
        }

        @Override
        public void onEndOfSpeech() {
            // Reverses the listening state and resets the progress ring to zero.
            endLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
            animationView.setRunning(false);
            progressView.setProgress(0);
        }

        // Partial results are stored until the last one (b); then it stops and cancels the
        // recognizer; it is kept for the next tap and destroyed in onDestroy.
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            if (!b) {
                try {
                    // A parse failure drops only this segment. The final segment is not stored
                    // here; handleResult adds it.
                    String sn = new JSONObject(recognizerResult.getResultString()).optString("sn");
                    resultMap.put(sn, ResponseParser.parseRecognitionText(recognizerResult.getResultString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // The UI goes back to the ended layout before handleResult starts the network request.
            recognizer.stopListening();
            titleView.setText("正在识别...");
            subtitleView.setText("");
            recognizer.cancel();
            endLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
            animationView.setRunning(false);
            progressView.setProgress(0);
            handleResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            // The toast shows the SDK's own description. The spoken reply is chosen by error code:
            // 10118, 10114 or anything else. Empty history keeps error replies out of the saved
            // history.
            showToast(speechError.getPlainDescription(true));

            if (speechError.getErrorCode() == 10118) {
                speakReply("", "您好像没有说话哦");
            } else if (speechError.getErrorCode() == 10114) {
                speakReply("", "网络不给力，请稍后再试");
            } else {
                speakReply("", "无法识别");
            }

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Parses the final segment's text and its sn separately. If JSON parsing fails, sn stays null,
     * which LinkedHashMap accepts as a key. Example: segments with sn 1 and 2 giving "查" and "话费"
     * are sent as "查话费" with search type "3". Any other exception ends the method with no request
     * and no reply.
     */
    private void handleResult(RecognizerResult results) {
        try {
            String text = ResponseParser.parseRecognitionText(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultMap.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : resultMap.keySet()) {
                resultBuffer.append(resultMap.get(key));
            }
            requestSearch(resultBuffer.toString(), "3");
        } catch (Exception e) {

        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                showToast("语音识别初始化失败，请稍后再试" + code);
            }
        }
    };

    private void showToast(String content) {
        toast.setText(content);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any session still running is cancelled before the recognizer is destroyed.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * 请求搜索
     *
     * @param key
     */
    private void requestSearch(final String key, String stype) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("searchkey", key);
            jb.put("sType", stype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignedRequest signedRequest = new SignedRequest("1404", jb.toString());
        ApiClient apiClient = new ApiClient(VoiceSreachActivity.this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String response) {
                handleSearchResponse(key, response);
            }

            @Override
            public void onFailure(String msg) {
                speakReply(key, "没有找到相关内容");
            }
        });
        apiClient.sendRequest(signedRequest, VoiceSreachActivity.this);
    }

    /**
     * Success needs statusCode "0" and a non-empty response.searchResults. A missing object or
     * array makes the chained calls throw; the catch below turns that into the not-found reply.
     */
    public void handleSearchResponse(String key, String response) {
        try {
            JSONObject resonseBody = new JSONObject(response);
            String status = resonseBody.optString("statusCode");
            if (status.equals("0")) {
                JSONObject jb = resonseBody.optJSONObject("response");
                JSONArray jsonArray = jb.optJSONArray("searchResults");
                if (jsonArray.length() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("text", key);
                    intent.putExtra("result", response);
                    // Result code 1001 returns the spoken text and the whole raw response to the
                    // caller.
                    setResult(1001, intent);
                    // The reply starts speaking before finish closes the screen.
                    speakReply(key, "已为您找到");
                    finish();
                } else {
                    speakReply(key, "没有找到相关内容");
                }
            } else {
                speakReply(key,"没有找到相关内容");
            }
        } catch (Exception e) {
            e.printStackTrace();
            speakReply(key, "没有找到相关内容");
        }

    }

    /**
     * A non-empty history is appended with ";" and the whole string is stored. Example: queries
     * "查话费" then "查账单" store "查话费;查账单;". A new synthesizer is created on every call and speaks
     * through the cloud engine at speed 50 and volume 80.
     */
    private void speakReply(String history, String content) {
        Log.i("stringBuilder", "history:" + history);
        try {
            if (!TextUtils.isEmpty(history)) {
                historyBuilder.append(history + ";");
                String ss = historyBuilder.toString();
                Log.i("stringBuilder", "ss:" + ss);
                App.getPrefs().putString("voicehistory", ss);
            }
            titleView.setText(content);
            subtitleView.setText("请轻点话筒重新说话");
            SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(VoiceSreachActivity.this, null);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan"); //设置发音人
            mTts.setParameter(SpeechConstant.SPEED, "50");//设置音速
            mTts.setParameter(SpeechConstant.VOLUME, "80");//设置音量
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.startSpeaking(content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
