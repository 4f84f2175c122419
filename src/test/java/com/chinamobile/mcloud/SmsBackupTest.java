/*
 * Checks message backup and restore between the phone's SMS and MMS stores, which are served by
 * test content providers, and the cloud after a McloudSdkStart login. One test goes through the
 * UI: it picks conversations in SmsDetailActivity, backs them up, counts them with MsgAPI.sumMsg,
 * empties the phone and restores after the default-app request. The other tests call MsgAPI
 * directly for an MMS restore, a restore paused and canceled mid-run, and the parsing of one
 * listed message. Every operation reports through a CloudEvents queue read in order with next().
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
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
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.TestMmsProvider;
import com.huawei.mcs.cloud.msg.TestSmsProvider;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.node.MsgNode;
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
        Application app = loggedInPhone();
        // The activity reads messages and contacts, so both permissions are granted before it
        // loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        ContentResolver phone = app.getContentResolver();
        sms(phone, "10650", "Your balance is 12.50", 1_700_000_000_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms(phone, "13912345678", "See you at 8", 1_700_000_100_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms(phone, "13912345678", "OK, on my way", 1_700_000_200_000L, Telephony.Sms.MESSAGE_TYPE_SENT);

        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        sms.findViewById(R.id.tv_button_backup).performClick();
        SmsDetailActivity pick = Robolectric.buildActivity(SmsDetailActivity.class,
                shadowOf(sms).getNextStartedActivity()).setup().get();
        ListView conversations = find(pick.getWindow().getDecorView(), ListView.class);
        // Three messages from two addresses give two conversations.
        assertEquals(2, conversations.getCount());
        conversations.setItemChecked(0, true);
        conversations.setItemChecked(1, true);
        // find returns the first Button in depth-first order. An earlier Button added to the
        // layout would change which one is pressed.
        find(pick.getWindow().getDecorView(), Button.class).performClick();

        Ui.waitForText(sms.getWindow().getDecorView(), "已备份");
        CloudEvents events = new CloudEvents();
        MsgAPI.sumMsg(app, events, 0).exec();
        // Index 0 of the sumMsg event holds three, one for each message backed up.
        assertEquals(3, events.next().param.paramInt[0]);

        phone.delete(Telephony.Sms.CONTENT_URI, null, null);
        // Naming another package as the default SMS app makes the restore ask to change the
        // default first.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        sms.findViewById(R.id.tv_button_restore_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click so the activity request is made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(sms).getNextStartedActivityForResult();
        // Other requests for result may come first, so they are skipped until request code 1101
        // appears. If none exists, the loop reaches null and throws.
        while (asked.requestCode != 1101) {
            asked = shadowOf(sms).getNextStartedActivityForResult();
        }
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.intent.getAction());
        // Answering RESULT_OK to the change-default request lets the restore go on and write the
        // messages.
        shadowOf(sms).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Ui.waitUntil(() -> bodies(phone) == 3);

        // a second restore skips the messages the phone holds already
        MsgAPI.restoreMsg(app, null, null, events = new CloudEvents()).exec();
        // The expected values are 0 at index 1 and 3 at index 3, and the store still holds three
        // rows, so nothing was written twice.
        CloudEvents.Event again = events.next();
        assertEquals(0, again.param.paramInt[1]);
        assertEquals(3, again.param.paramInt[3]);
        assertEquals(3, bodies(phone));
    }

    @Test
    public void anMmsComesBackOnceWithItsSender() throws Exception {
        Application app = loggedInPhone();
        Robolectric.setupContentProvider(TestMmsProvider.class, "mms");
        ContentResolver phone = app.getContentResolver();
        ContentValues mms = new ContentValues();
        // The Telephony MMS date is in seconds, unlike the millisecond SMS dates.
        mms.put(Telephony.Mms.DATE, 1_700_000_300L);
        mms.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        mms.put(Telephony.Mms.SUBJECT, "Photos from the trip");
        ContentValues from = new ContentValues();
        from.put(Telephony.Mms.Addr.ADDRESS, "13912345678");
        // Type 137 is the value the later query filters on to read the sender back.
        from.put(Telephony.Mms.Addr.TYPE, 137);
        // The inner insert returns the new message's URI, and its addr sub-path receives the
        // sender row.
        phone.insert(Uri.withAppendedPath(phone.insert(Telephony.Mms.CONTENT_URI, mms), "addr"), from);

        CloudEvents events = new CloudEvents();
        MsgAPI.backupMsg(app, null, null, events).exec();
        assertEquals(McsEvent.success, events.next().event);
        phone.delete(Telephony.Mms.CONTENT_URI, null, null);
        for (int round = 0; round < 2; round++) {   // the second round finds the MMS on the phone
            MsgAPI.restoreMsg(app, null, null, events = new CloudEvents()).exec();
            assertEquals(McsEvent.success, events.next().event);
        }
        Cursor restored = phone.query(Telephony.Mms.CONTENT_URI, new String[]{"_id"}, null, null, null);
        // A single row after two restores shows the second restore added no duplicate.
        assertEquals(1, restored.getCount());
        restored.moveToFirst();
        Cursor sender = phone.query(Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, restored.getLong(0) + "/addr"),
                new String[]{Telephony.Mms.Addr.ADDRESS}, "type=137", null, null);
        assertTrue(sender.moveToFirst());
        assertEquals("13912345678", sender.getString(0));
    }

    @Test
    public void aRestoreCanceledAfterAPauseStopsWritingToThePhone() throws Exception {
        Application app = loggedInPhone();
        // Two thousand messages make the restore long enough that pause and cancel, issued right
        // after exec, arrive before it finishes.
        MsgNode[] nodes = new MsgNode[2000];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new MsgNode();
            nodes[i].msgType = MsgNode.MsgType.sms;
            nodes[i].boxType = MsgNode.BoxType.inbox;
            nodes[i].sender = "10650";
            nodes[i].content = "Notice " + i;
            nodes[i].time = String.valueOf(1_700_000_000_000L + i * 1000L);
        }
        McsOperation restore = MsgAPI.restoreMsg(app, nodes, null, new CloudEvents());
        restore.exec();
        restore.pause();
        restore.cancel();
        // Waits up to five seconds for each thread named RestoreMsgTask and requires it to have
        // ended. If no such thread exists, nothing is checked here.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("RestoreMsgTask".equals(t.getName())) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
        // Fewer rows than nodes shows writing stopped before the end.
        assertTrue(bodies(app.getContentResolver()) < nodes.length);
    }

    @Test
    public void aListedMessageKeepsItsContentItems() {
        // Both msgCtn items must survive parsing, in order, alongside the txt field.
        GetUniMsgOutput out = new GetUniMsgParser().parseXmlString("<result resultCode=\"0\"><uniMsgSet><msgLst><uniMsg>"
                + "<msgID>m1</msgID><ctnLst><msgCtn><sn>1</sn><name>a.jpg</name></msgCtn><msgCtn><sn>2</sn><name>b.txt</name></msgCtn>"
                + "</ctnLst><txt>hi</txt></uniMsg></msgLst></uniMsgSet></result>");
        UniMsg msg = out.uniMsgSet.msgLst[0];
        assertEquals(2, msg.ctnLst.length);
        assertEquals("b.txt", msg.ctnLst[1].name);
        assertEquals("hi", msg.txt);
    }

    /** The app logged in to the cloud, on a phone with an SMS store. */
    private static Application loggedInPhone() throws Exception {
        // Login comes first, and the SMS provider is registered afterwards under authority sms.
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        return app;
    }

    /**
     * Writes one row to the SMS store, with its date in milliseconds.
     */
    private static void sms(ContentResolver phone, String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.TYPE, type);
        phone.insert(Telephony.Sms.CONTENT_URI, v);
    }

    /**
     * Counts the rows in the SMS store and closes the cursor on every call.
     */
    private static int bodies(ContentResolver phone) {
        Cursor c = phone.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.BODY}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * A depth-first search that returns the first view of the given type, or null if there is
     * none.
     */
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
