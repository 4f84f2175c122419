/*
 * Builds its whole screen in code: a title, a multi-choice list and one action button, labelled by
 * the mode taken from the "type" extra. In backup mode it groups the phone's SMS rows into
 * conversations itself. In restore mode it asks SmsCloudManager for the cloud's conversations and
 * fills the list when the callback arrives. The threads field and the adapter rows share
 * positions, and checkedThreads relies on that to map checked rows back to conversations. A
 * restore may first take a detour through the system's default-SMS-app request, which returns in
 * onActivityResult and then restores the same checked rows.
 */
package com.chinamobile.mcloud.sms.sms.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.common.module.api.SimpleCallback;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.sms.R;
import com.chinamobile.mcloud.sms.module.contact.ContactNameMapper;
import com.chinamobile.mcloud.sms.module.helper.SmsHelper;
import com.chinamobile.mcloud.sms.module.sync.SmsCloudManager;
import com.chinamobile.mcloud.sms.module.sync.convert.SmsMsgConverter;
import com.chinamobile.mcloud.sms.sms.model.SMSThreads;
import com.huawei.mcs.base.constant.McsError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the conversations to back up (extra "type" 0: the phone's conversations) or to restore
 * (type 1: the cloud's conversations), then starts the backup or restore of those; its progress
 * shows on the SMS screen.
 */
public class SmsDetailActivity extends Activity {

    public static final int TYPE_BACKUP = 0;
    public static final int TYPE_RESTORE = 1;

    private int type;
    private ListView listView;
    private List<SMSThreads> threads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The later checks compare only with TYPE_BACKUP, so any other value, not just
        // TYPE_RESTORE, takes the restore branches.
        type = getIntent().getIntExtra("type", TYPE_BACKUP);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(type == TYPE_BACKUP ? "选择要备份的会话" : "选择要恢复的会话");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setBackgroundColor(getResources().getColor(R.color.mcloud_sdk_common_title_bar_bg));
        // Converts 48dp to pixels for this screen's density. For example, at a density of 2.0 the
        // bar is 96 px high.
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
        listView = new ListView(this);
        // Multiple choice keeps a checked flag for each row position, and checkedThreads reads
        // these flags back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A height of 0 with weight 1 gives the list all the space left between the title and the
        // button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button action = new Button(this);
        action.setText(type == TYPE_BACKUP ? "备份" : "恢复");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        root.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (type == TYPE_BACKUP) {
            showThreads(loadLocalThreads());
        } else {
            // Until this callback runs, threads stays empty, so pressing the button only shows the
            // please-choose toast.
            SmsCloudManager.getInstance(this).listThreads(1, 0, new SimpleCallback<List<SMSThreads>>() {
                @Override
                public void onSuccess(@NonNull List<SMSThreads> list) {
                    showThreads(list);
                }

                @Override
                public void onError(McsError error) {
                    // Every error shows the same network message and leaves the list empty.
                    Util.toast(getApplicationContext(), getString(R.string.mcloud_sdk_sms_net_no_available));
                }
            });
        }
    }

    /**
     * The phone's conversations, newest first.
     */
    private List<SMSThreads> loadLocalThreads() {
        // A LinkedHashMap keeps thread IDs in first-seen order. Because rows arrive newest first,
        // the result is ordered by each conversation's latest message.
        Map<Integer, SMSThreads> byThread = new LinkedHashMap<>();
        // On the first call this reads all contacts into the shared cache. Here that happens on
        // the thread running onCreate, which is the main thread.
        Map<String, String> names = ContactNameMapper.getContactNameMap(this);
        Cursor cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE},
                null, null, Telephony.Sms.DATE + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by their position in the projection: 0 is the thread ID, 1
                    // the address, 2 the body, 3 the date.
                    int threadId = cursor.getInt(0);
                    SMSThreads thread = byThread.get(threadId);
                    // Only the first row of a thread, its newest, sets the address, snippet, date
                    // and name; later rows only raise the count. For example, three rows of thread
                    // 7 give one entry with the newest text and a count of 3.
                    if (thread == null) {
                        thread = new SMSThreads();
                        thread.setThreadId(threadId);
                        thread.setAddress(cursor.getString(1));
                        thread.setSnippet(cursor.getString(2));
                        thread.setDate(cursor.getLong(3));
                        String name = names == null ? null : names.get(thread.getAddress());
                        // When no contact matches, the raw address is used, so local threads
                        // always get a non-null personName.
                        thread.setPersonName(name == null ? thread.getAddress() : name);
                        byThread.put(threadId, thread);
                    }
                    thread.setMessageCount(thread.getMessageCount() + 1);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(byThread.values());
    }

    private void showThreads(List<SMSThreads> list) {
        // Replacing threads here keeps adapter row i and threads.get(i) the same conversation,
        // which checkedThreads depends on.
        threads = list;
        List<String> rows = new ArrayList<>();
        for (SMSThreads thread : list) {
            // Cloud threads may come without a personName, so the address is shown in its place.
            String name = thread.getPersonName() == null ? thread.getAddress() : thread.getPersonName();
            rows.add(name + " (" + thread.getMessageCount() + ")");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    private List<SMSThreads> checkedThreads() {
        List<SMSThreads> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < threads.size(); i++) {
            // For positions with no entry, get(i) returns false, so rows never touched count as
            // unchecked.
            if (positions != null && positions.get(i)) {
                checked.add(threads.get(i));
            }
        }
        return checked;
    }

    private void onActionClick() {
        if (checkedThreads().isEmpty()) {
            Util.toast(getApplicationContext(), "请选择会话");
            return;
        }
        if (type == TYPE_BACKUP) {
            // Backup passes thread IDs while restore passes addresses. The activity finishes at
            // once and the work continues in SmsCloudManager.
            SmsCloudManager.getInstance(this).backupNodes(null, SmsMsgConverter.getThreadIds(checkedThreads()), null);
            finish();
        } else if (SmsHelper.confirmRestore(this, getString(R.string.mcloud_sdk_sms_sms_restore_dialog_info_select))) {
            restoreChecked();
        }
    }

    private void restoreChecked() {
        // This reads the list's checked rows again, so after the default-app detour it needs the
        // same list state as when the button was pressed.
        SmsCloudManager.getInstance(this).restoreNodes(null, SmsMsgConverter.getThreadAddresses(checkedThreads()), null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SmsHelper.REQUEST_DEFAULT_SMS_APP) {
            if (resultCode == RESULT_OK) {
                restoreChecked();
            } else {
                // When the user declines, nothing is restored and the activity stays open on the
                // selection.
                Util.toast(getApplicationContext(), getString(R.string.mcloud_sdk_sms_sms_restore_defaultapp));
            }
        }
    }
}
