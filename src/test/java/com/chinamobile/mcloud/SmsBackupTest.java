package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.chinamobile.mcloud.sms.R;
import com.chinamobile.mcloud.sms.SmsActivity;
import com.chinamobile.mcloud.sms.sms.activity.SmsDetailActivity;
import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.cloud.msg.TestSmsProvider;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.parser.GetUniMsgParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {

    @Test
    public void aBackupOfThePhonesMessagesUploadsThemAndARestoreBringsThemBackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        ContentResolver phone = app.getContentResolver();
        sms(phone, "10650", "Your balance is 12.50", 1_700_000_000_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms(phone, "13912345678", "See you at 8", 1_700_000_100_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms(phone, "13912345678", "OK, on my way", 1_700_000_200_000L, Telephony.Sms.MESSAGE_TYPE_SENT);

        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        sms.findViewById(R.id.tv_button_backup).performClick();
        SmsDetailActivity pick = Robolectric.buildActivity(SmsDetailActivity.class,
                shadowOf(sms).getNextStartedActivity()).setup().get();
        ListView conversations = find(pick.getWindow().getDecorView(), ListView.class);
        assertEquals(2, conversations.getCount());
        conversations.setItemChecked(0, true);
        conversations.setItemChecked(1, true);
        find(pick.getWindow().getDecorView(), Button.class).performClick();

        Ui.waitForText(sms.getWindow().getDecorView(), "已备份");
        CloudEvents events = new CloudEvents();
        MsgAPI.sumMsg(app, events, 0).exec();
        assertEquals(3, events.next().param.paramInt[0]);

        phone.delete(Telephony.Sms.CONTENT_URI, null, null);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        sms.findViewById(R.id.tv_button_restore_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(sms).getNextStartedActivityForResult();
        while (asked.requestCode != 1101) {
            asked = shadowOf(sms).getNextStartedActivityForResult();
        }
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.intent.getAction());
        shadowOf(sms).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Ui.waitUntil(() -> bodies(phone) == 3);

        // a second restore skips the messages the phone holds already
        MsgAPI.restoreMsg(app, null, null, events = new CloudEvents()).exec();
        CloudEvents.Event again = events.next();
        assertEquals(0, again.param.paramInt[1]);
        assertEquals(3, again.param.paramInt[3]);
        assertEquals(3, bodies(phone));
    }

    @Test
    public void aListedMessageKeepsItsContentItems() {
        GetUniMsgOutput out = new GetUniMsgParser().parseXmlString("<result resultCode=\"0\"><uniMsgSet><msgLst><uniMsg>"
                + "<msgID>m1</msgID><ctnLst><msgCtn><sn>1</sn><name>a.jpg</name></msgCtn><msgCtn><sn>2</sn><name>b.txt</name></msgCtn>"
                + "</ctnLst><txt>hi</txt></uniMsg></msgLst></uniMsgSet></result>");
        UniMsg msg = out.uniMsgSet.msgLst[0];
        assertEquals(2, msg.ctnLst.length);
        assertEquals("b.txt", msg.ctnLst[1].name);
        assertEquals("hi", msg.txt);
    }

    private static void sms(ContentResolver phone, String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.TYPE, type);
        phone.insert(Telephony.Sms.CONTENT_URI, v);
    }

    private static int bodies(ContentResolver phone) {
        Cursor c = phone.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.BODY}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
