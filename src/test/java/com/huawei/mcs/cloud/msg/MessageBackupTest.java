package com.huawei.mcs.cloud.msg;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageBackupTest {
    private Context context;
    private ContentResolver phone;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.setUp();
        assertEquals(McsEvent.success, CloudStandIn.login("13900139000", "Secret-77").event);
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        context = RuntimeEnvironment.getApplication();
        phone = context.getContentResolver();
        sms("10086", "Your balance is 12.50", 1_700_000_000_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms("13912345678", "See you at 8", 1_700_000_100_000L, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms("13912345678", "OK, on my way", 1_700_000_200_000L, Telephony.Sms.MESSAGE_TYPE_SENT);
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void backedUpMessagesAreCountedListedAndRestoredOnce() throws Exception {
        CloudEvents.Event backup = run(MsgAPI.backupMsg(context, null, null, events = new CloudEvents()));
        assertEquals(McsEvent.success, backup.event);
        assertEquals(3, backup.param.paramInt[1]);

        CloudEvents.Event sum = run(MsgAPI.sumMsg(context, events = new CloudEvents(), 0));
        assertEquals(3, sum.param.paramInt[0]);

        CloudEvents.Event list = run(MsgAPI.listMsg(null, 1, 10, MsgNode.Order.date_Reverse, null, events = new CloudEvents()));
        assertEquals(McsEvent.success, list.event);
        assertEquals(3, list.nodes.length);
        assertEquals("OK, on my way", ((MsgNode) list.nodes[0]).content);

        phone.delete(Telephony.Sms.CONTENT_URI, null, null);
        CloudEvents.Event restore = run(MsgAPI.restoreMsg(context, null, null, events = new CloudEvents()));
        assertEquals(McsEvent.success, restore.event);
        assertEquals(3, restore.param.paramInt[1]);
        assertEquals(3, bodies().size());
        assertEquals(true, bodies().contains("Your balance is 12.50"));

        CloudEvents.Event again = run(MsgAPI.restoreMsg(context, null, null, events = new CloudEvents()));
        assertEquals(0, again.param.paramInt[1]);
        assertEquals(3, again.param.paramInt[3]);
        assertEquals(3, bodies().size());
    }

    private CloudEvents events;

    private CloudEvents.Event run(com.huawei.mcs.base.operation.McsOperation op) throws InterruptedException {
        op.exec();
        return events.next();
    }

    private void sms(String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.TYPE, type);
        phone.insert(Telephony.Sms.CONTENT_URI, v);
    }

    private List<String> bodies() {
        List<String> out = new ArrayList<String>();
        Cursor c = phone.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.BODY}, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }
}
