/*
 * Watches the system SMS store on the main thread. On each change it checks whether the newest
 * message has an id above the last one seen. If it does and the message is in the inbox, it starts
 * SmsResponseService with the new-message action. Unread messages that will be logged have their
 * ids kept in a comma-separated list in default preferences. On every change, any listed message
 * that is now read is sent to the service with the read action. Removing ids from the list is left
 * to the service.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

/**
 * 短信库(content://sms/)观察者。收到新短信时以新短信动作启动SmsResponseService；要记日志的未读短信记下id，
 * 它们变为已读时以已读动作启动。extras与服务读取的一致：id, threadId, address, body, date, read, type。
 */
public class SmsObserver extends ContentObserver {
    private static final String TAG = "SmsObserver";
    private static final String KEY_UNREAD_IDS = "cn.cydatix.online.smsapi.unread_sms_mms_ids";
    private Context context;
    private int lastId;// 已处理过的最大短信id

    public SmsObserver(Context context) {
        // The main-looper handler makes onChange run on the main thread, so the message queries
        // below run there too.
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        SmsUtil.Message latest = SmsUtil.getLatestMessage(context);
        // The newest existing message becomes the starting point, so messages already in the store
        // are never reported as new.
        this.lastId = latest != null ? latest.getId() : 0;
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
    }

    public void release() {
        this.context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        SmsUtil.Message latest = SmsUtil.getLatestMessage(this.context);
        // Only an id higher than the last one handled counts as new. Changes such as marking as
        // read or deleting do not start the new-message action.
        if (latest != null && latest.getId() > this.lastId) {
            this.lastId = latest.getId();
            // Type 1 is the inbox. Sent messages also raise lastId, but they start nothing.
            if (latest.getType() == 1) {// 收件箱
                if (latest.getRead() == 0 && isLogged(latest)) {
                    addUnreadId(latest.getId());
                }
                startResponseService(SmsActions.getNewSmsAction(this.context), latest);
            }
        }
        // The read check runs on every change, not only for new messages, because marking as read
        // does not raise the newest id.
        String ids = PreferenceManager.getDefaultSharedPreferences(this.context).getString(KEY_UNREAD_IDS, null);
        List<SmsUtil.Message> messages = SmsUtil.getMessagesByIds(this.context, ids, ",");
        if (messages != null) {
            for (SmsUtil.Message message : messages) {
                // Messages on the list that are still unread are skipped and checked again on the
                // next change.
                if (message.getType() == 1 && message.getRead() == 1) {
                    startResponseService(SmsActions.getReadAction(this.context), message);
                }
            }
        }
    }

    /**
     * 与SmsResponseService记日志的条件相同，否则已读时没有人从列表中删去它。
     */
    private boolean isLogged(SmsUtil.Message message) {
        // The +86 prefix is removed first. For example, "+8610086" becomes "10086", which passes
        // the digits-only address filter.
        String address = message.getAddress() == null ? null : message.getAddress().replace("+86", "");
        return SmsPlus.isLogEnabled(this.context) && PhoneNumberUtil.isValidPhone(ConfigStore.getPhoneNumber(this.context))
                && SmsFilterUtil.isTrackedAddress(this.context, address);
    }

    private void addUnreadId(int id) {
        String ids = PreferenceManager.getDefaultSharedPreferences(this.context).getString(KEY_UNREAD_IDS, "");
        // The list ends with a comma and a comma is added in front, so ids are matched whole. For
        // example, in "12," the id 2 is not found, because ",12," does not contain ",2,".
        if (!("," + ids).contains("," + id + ",")) {
            // commit writes synchronously, so the next onChange reads the updated list.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(KEY_UNREAD_IDS, ids + id + ",").commit();
        }
    }

    /**
     * The extras put on the intent are the ones the service reads: id, threadId, address, body,
     * date, read and type.
     */
    private void startResponseService(String action, SmsUtil.Message message) {
        Intent intent = new Intent(this.context, SmsResponseService.class);
        intent.setAction(action);
        intent.putExtra("id", message.getId());
        intent.putExtra("threadId", message.getThreadId());
        intent.putExtra("address", message.getAddress());
        intent.putExtra("body", message.getContent());
        intent.putExtra("date", message.getDate());
        intent.putExtra("read", message.getRead());
        intent.putExtra("type", message.getType());
        try {
            this.context.startService(intent);
        } catch (IllegalStateException e) {// 应用在后台时系统不许启动服务
            Log.e(TAG, ExceptionFormatter.format(e));
        }
    }
}
