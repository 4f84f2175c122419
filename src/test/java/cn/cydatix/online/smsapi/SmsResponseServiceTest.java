/*
 * Robolectric tests of the SMS path from a new inbox row through SmsObserver to
 * SmsResponseService. The service may start the card popup, save the number from a service-number
 * reply, or update the SMS log. Each test starts SmsApiServer and drops any observer left in
 * SmsPlus4App's static field. handle() runs one service intent synchronously and returns the next
 * activity the app started, or null.
 */
package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.huawei.mcs.cloud.msg.TestSmsProvider;

import standin.smsapi.SmsApiServer;

/** New SMS -> SmsObserver -> SmsResponseService -> card popup, and the service number's reply. */
@RunWith(RobolectricTestRunner.class)
public class SmsResponseServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        SmsApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // App.onCreate registers the one SMS observer of the process; the tests register it again
        // once their SMS store is set up.
        Field observer = SmsPlus4App.class.getDeclaredField("smsObserver");
        observer.setAccessible(true);
        if (observer.get(null) != null) {
            ((SmsObserver) observer.get(null)).release();
            observer.set(null, null);
        }
    }

    private Intent handle(Intent intent) {
        SmsResponseService service = Robolectric.buildService(SmsResponseService.class, intent).create().get();
        // onHandleIntent is called directly on the test thread rather than through startService,
        // so its work is done when it returns. Idling the main looper then runs anything it
        // posted.
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newSmsFromKnownSenderOpensCardPopup() {
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        SmsPlus4App.init4App(app);
        if (SmsPlus4App.shouldEnableCard(app)) {
            SmsPlus4App.enableCardMessage(app);
        }
        ContentValues sms = new ContentValues();
        sms.put("thread_id", 7);
        sms.put("address", "+8695901");
        sms.put("body", "您尾号1234的账户支出人民币200.00元，余额1000.00元。");
        sms.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        shadowOf(Looper.getMainLooper()).idle();

        // The observer reacts to the insert by starting SmsResponseService with the new-SMS
        // action; that intent is then handled by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmsActions.getNewSmsAction(app), started.getAction());
        Intent popup = handle(started);
        assertEquals(SmsPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The sender "+8695901" reaches the popup as "95901", so the +86 prefix is stripped on the
        // way.
        assertEquals("95901", popup.getStringExtra("cn.cydatix.online.smsapi.extra_address"));

        SmsPopupActivity activity = Robolectric.buildActivity(SmsPopupActivity.class, popup).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The card WebView is the first child of the second child of the content root. A layout
        // change in SmsPopupActivity moves it and breaks this lookup.
        WebView card = (WebView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        String html = shadowOf(card).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("青松银行") && html.contains("200.00元"));
    }

    @Test
    public void unknownSenderGetsNoCard() {
        SmsPlus.setCardEnabled(app, true);
        Intent intent = new Intent(SmsActions.getNewSmsAction(app)).putExtra("address", "13912345678").putExtra("body", "晚上一起吃饭？");
        // Null means no activity was started: a sender without a card gets no popup, even with
        // cards enabled.
        assertNull(handle(intent));
    }

    @Test
    public void serviceNumberReplySavesPhoneNumber() {
        SmsPlus.setCardEnabled(app, true);
        Intent intent = new Intent(SmsActions.getNewSmsAction(app)).putExtra("id", 12)
                .putExtra("address", new String(ConstantsHolder.serviceNumber)).putExtra("body", "短信卡片已开通{13800138000;0001}");
        assertNull(handle(intent));
        assertEquals("13800138000", ConfigStore.getPhoneNumber(app));
        assertEquals(12, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("id", -1));
    }

    @Test
    public void readingLoggedSmsMarksItsLogRowRead() {
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        ConfigStore.savePhoneNumber(app, "13800138000");
        SmsPlus4App.init4App(app);
        ContentValues sms = new ContentValues();
        sms.put("address", "10650");
        sms.put("body", "您本月话费账单68.00元。");
        Uri row = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        shadowOf(Looper.getMainLooper()).idle();
        // The new-SMS and read intents are handled in arrival order. The log lookup below expects
        // one row with read state 1 after both have run.
        handle(shadowOf(app).getNextStartedService());
        ContentValues read = new ContentValues();
        read.put("read", 1);
        // Marking the row read through the provider makes the observer start a service with the
        // read action.
        app.getContentResolver().update(row, read, "_id=?", new String[]{row.getLastPathSegment()});
        shadowOf(Looper.getMainLooper()).idle();
        Intent readIntent = shadowOf(app).getNextStartedService();
        assertEquals(SmsActions.getReadAction(app), readIntent.getAction());
        handle(readIntent);

        // The log key is built from the saved phone number, the sender and the body, so all three
        // must match what was inserted.
        List<SmsLogRecord> log = SmsLogDatabase.getInstance(app).query(LogRecordBuilder.buildKey("13800138000", "10650", "您本月话费账单68.00元。"));
        assertEquals(1, log.size());
        assertEquals(1, log.get(0).getReadState());
    }
}
