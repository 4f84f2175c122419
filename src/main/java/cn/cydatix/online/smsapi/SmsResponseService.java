/*
 * Processes SMS events delivered as intents on the IntentService worker thread. It reads the
 * message fields from the extras, handles replies from a service number, pops up a card for other
 * new messages, and logs new and read events. onHandleIntent fills the protected message fields
 * that showCardPopup and logSms then read, so those methods depend on being called within the same
 * handling pass. A reply from the service number carrying a ";"-separated payload goes to
 * handleResponse, and once handled it ends the pass. Card popups are built on the worker thread
 * and handed through handler to the main thread, which starts SmsPopupActivity.
 */
package cn.cydatix.online.smsapi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class SmsResponseService extends IntentService {
    protected String address;
    protected String body;
    protected String dateString;
    private ServiceInfoQuery helper;
    private Handler handler;
    /**
     * Time the last intent was accepted; any intent arriving within 800 ms of it is dropped
     * entirely.
     */
    private long lastHandledTime;
    protected int read;
    protected int smsId;
    private SmsObserver smsObserver;
    protected int threadId;
    protected int type;

    public SmsResponseService() {
        super("SmsResponseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SmsResponseService", "create response service");
        this.helper = new ServiceInfoQuery(this);
        this.smsObserver = new SmsObserver(this);
        // Created in onCreate, which IntentService runs on the main thread, so runnables posted
        // here run on the main thread rather than the worker.
        this.handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastHandledTime > 800) {
                this.lastHandledTime = currentTime;
                Log.d("SmsResponseService", "on handle intent");
                this.smsId = intent.getIntExtra("id", -1);
                this.threadId = intent.getIntExtra("threadId", -1);
                this.address = intent.getStringExtra("address");
                this.body = intent.getStringExtra("body");
                this.dateString = intent.getStringExtra("date");
                this.read = intent.getIntExtra("read", -1);
                this.type = intent.getIntExtra("type", -1);
                if (!TextUtils.isEmpty(this.address)) {
                    // Removes the +86 country code, so "+8612345" compares equal to "12345".
                    this.address = this.address.replace("+86", "");
                    String action = intent.getAction();
                    if (SmsActions.getNewSmsAction(this).equals(action)) {
                        boolean responseHandled = false;
                        if (new String(ConstantsHolder.serviceNumber).equals(this.address)) {
                            String jsonContent = ResponseBodyParser.extractContent(this.body);
                            // Only a payload containing ";" is treated as a response. Other
                            // messages from the service number fall through to the popup and
                            // logging steps.
                            if (jsonContent != null && jsonContent.contains(";")) {
                                responseHandled = handleResponse(this.smsId, jsonContent);
                            }
                        }
                        // A handled response skips both the popup and the logging.
                        if (responseHandled) {
                            return;
                        }
                        if (SmsPlus.isCardEnabled(this)) {
                            showCardPopup(this);
                        }
                    }
                    // Logging runs for any action, not only new SMS, because logSms also handles
                    // the read action.
                    if (SmsPlus.isLogEnabled(this)) {
                        logSms(this, action);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SmsResponseService", "destroy response service");
        this.helper.release();
        this.smsObserver.release();
    }

    private boolean showCardPopup(Context context) {
        String name = null;
        boolean result = false;
        try {
            // Asks for the sender's service info. A Returncode of "200" supplies a display name
            // from ManuAlias; an empty value or the text "null" leaves name null.
            JSONObject jsonObj = new JSONObject(ServiceInfoQuery.query(context, this.address, "all"));
            if ("200".equals(jsonObj.optString("Returncode"))) {
                name = jsonObj.optString("ManuAlias");
                if (name == null || name.length() == 0 || "null".equals(name)) {
                    name = null;
                }
            }
            CardHtmlGenerator.HtmlResult htmlResult = CardHtmlGenerator.generate(context, this.address, this.body, ParseUtil.parseDate(this.dateString), null, this.threadId, name, false);
            String html = htmlResult.getHtml();
            final int modelId = htmlResult.getModelId();
            if (!TextUtils.isEmpty(html)) {
                boolean isSpam = htmlResult.isSpam();
                if (SmsPlus.isCardEnabled(context)) {
                    // Spam cards are shown only when spam display is also enabled.
                    if (!isSpam || SmsPlus.isSpamEnabled(context)) {
                        final String str = html;
                        // The activity is started on the main thread through handler; result only
                        // reports that a start was scheduled.
                        this.handler.post(new Runnable() {
                            public void run() {
                                SmsResponseService.this.startPopupActivity(modelId, SmsResponseService.this.address, str);
                            }
                        });
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SmsResponseService", ExceptionFormatter.format(e));
        }
        return result;
    }

    private void startPopupActivity(int modelId, String address, String html) {
        try {
            Intent intent = new Intent(this, SmsPopupActivity.class);
            intent.putExtra("cn.cydatix.online.smsapi.extra_model_id", modelId);
            intent.putExtra("cn.cydatix.online.smsapi.extra_address", address);
            intent.putExtra("cn.cydatix.online.smsapi.extra_html", html);
            // NEW_TASK is required to start an activity from a service context. CLEAR_TASK empties
            // the target task first, so only the newest popup remains in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("SmsResponseService", ExceptionFormatter.format(e));
        }
    }

    private boolean handleResponse(int smsId, String responseBody) {
        boolean result = false;
        // The payload takes the form "<phone>;...". It needs at least two fields, and only the
        // first, if it is a valid phone number, is saved.
        String[] params = responseBody.split(";");
        if (params.length >= 2) {
            String phone = params[0];
            if (PhoneNumberUtil.isValidPhone(phone)) {
                ConfigStore.savePhoneNumber(this, phone);
                result = true;
            }
        }
        // ResponseNotifier is called for every response, even one whose phone failed validation,
        // while result is true only when a number was saved.
        ResponseNotifier.notifyHandled(this, smsId);
        return result;
    }

    private void logSms(Context context, String action) {
        String phoneNo = ConfigStore.getPhoneNumber(this);
        if (PhoneNumberUtil.isValidPhone(phoneNo) && SmsFilterUtil.isTrackedAddress(context, this.address)) {
            // Records are keyed by the user's saved number, the sender and the body, so a new
            // event and its later read event share one key.
            String key = LogRecordBuilder.buildKey(phoneNo, this.address, this.body);
            if (SmsActions.getNewSmsAction(this).equals(action)) {
                long timestamp = System.currentTimeMillis();
                // A new SMS is stored with status 1 and read state 0 at the current time.
                SmsLogDatabase.getInstance(this).insert(key, 1, timestamp, 0, 0L);
                Log.d("SmsResponseService", "log new");
            } else if (SmsActions.getReadAction(this).equals(action)) {
                String ids = PreferenceManager.getDefaultSharedPreferences(context).getString("cn.cydatix.online.smsapi.unread_sms_mms_ids", null);
                if (ids != null) {
                    List<SmsUtil.Message> messages = SmsUtil.getMessagesByIds(context, ids, ",");
                    if (messages != null && messages.size() != 0) {
                        for (SmsUtil.Message message : messages) {
                            // Type 1 is an inbox message in the Android SMS provider; only inbox
                            // messages now marked read are taken off the unread list.
                            if (message.getType() == 1 && message.getRead() == 1) {
                                // Removes one id from the comma list. Prefixing "," lets the first
                                // id match ",id," as well; for example, ids "5,7," with id 5
                                // becomes ",7," and then "7,".
                                ids = ("," + ids).replace("," + message.getId() + ",", ",").substring(1);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cn.cydatix.online.smsapi.unread_sms_mms_ids", ids).commit();
                                SmsLogDatabase db = SmsLogDatabase.getInstance(this);
                                List<SmsLogRecord> records = db.query(key);
                                if (records != null && records.size() > 0) {
                                    for (SmsLogRecord record : records) {
                                        if (record != null && record.getStatus() == 1 && record.getReadState() == 0) {
                                            // Marks every still-unread new record under this key
                                            // as read, stamped with the current time.
                                            db.update(key, record.getTimestamp(), 1, System.currentTimeMillis());
                                            Log.d("SmsResponseService", "log read");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
