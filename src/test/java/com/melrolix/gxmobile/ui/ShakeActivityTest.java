/*
 * Exercises ShakeActivity against the portal's shake activity. Tests log in or prepare state
 * through send, which posts a signed request with ApiClient and polls the main looper for the
 * reply. They then open the screen with open and wait for the chances text with waitFor. A shake
 * is simulated by pushing one accelerometer event to the registered listeners through the shadow
 * SensorManager, and setUp adds that sensor before each test. Cookies are cleared first, so each
 * test begins without a session.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.gxmobile.config.ScreenShotConfig;
import com.melrolix.gxmobile.dao.ShakeAdDao;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The shake draw against the stand-in's activity yaoyiyao01 (3 draws a day per user). */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    /**
     * send posts to this endpoint. A login sent here makes the screen's later requests run as that
     * user, which the draw and ad tests rely on.
     */
    private static final String CLIENT = "http://mobile-portal.example/zt-portal/zt/mobile/client";
    /**
     * Set in setUp before each test; shake() reads the accelerometer from it.
     */
    private SensorManager sensors;

    @Before
    public void setUp() {
        App.clearCookies();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adding an accelerometer lets getDefaultSensor return one, both for the activity and for
        // shake().
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void aShakeWithChancesLeftDrawsShowsTheResultAndCountsDown() throws Exception {
        // Logs in with a mobile number and password before the screen opens.
        send("1201", "{\"mobile\":\"13877100001\",\"password\":\"771001\"}");
        ShakeActivity activity = open();
        TextView chances = (TextView) activity.findViewById(R.id.tv_shake_changce_left);
        waitFor(chances, "今天还有");
        // Strips every non-digit to read the remaining count; for example, a text holding 3 gives
        // 3. After one shake the text must show exactly one fewer.
        int left = Integer.parseInt(chances.getText().toString().replaceAll("\\D", ""));
        assertTrue(left > 0);

        shake();
        waitFor(chances, "今天还有" + (left - 1) + "次摇奖机会");
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        String message = ((TextView) result.findViewById(R.id.custom_dialog_toast_textview)).getText().toString();
        // The draw is random, so the dialog body may be either the prize notice or the no-win
        // message.
        assertTrue(message, Arrays.asList("奖品将在3个工作日内发放", "很遗憾，没有摇中").contains(message));
        if (message.startsWith("奖品")) { // a win names the prize
            String prize = ((TextView) result.findViewById(R.id.custom_dialog_title_textview)).getText().toString();
            assertTrue(prize, Arrays.asList("1G国内流量", "10元话费", "100积分").contains(prize));
        }
    }

    @Test
    public void withNoChancesLeftAShakeSaysSoAndDrawsNothing() throws Exception {
        send("1201", "{\"mobile\":\"13977200002\",\"password\":\"772002\"}");
        // Sends one draw request per loop until response.result reads 1007, after which the screen
        // shows zero chances. If send returns an empty string or null, constructing the JSONObject
        // throws and the test fails instead of looping.
        while (!"1007".equals(new JSONObject(send("1305", "{\"actNo\":\"yaoyiyao01\"}"))
                .getJSONObject("response").optString("result"))) {
            // use up today's draws
        }
        ShakeActivity activity = open();
        waitFor((TextView) activity.findViewById(R.id.tv_shake_changce_left), "今天还有0次摇奖机会");

        shake();
        // A shake with no chances left only shows this toast and opens no result dialog.
        assertEquals("您今天的摇奖机会用完了，明天再来吧", ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog(); // only the loading dialog of the activity info
        assertTrue(String.valueOf(latest), latest == null || latest instanceof CustomePorgressDialog);
    }

    @Test
    public void anExpiredSessionClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        // No login is sent, so the screen's request meets no session. Auto-login is set to true
        // here so the test can show that it gets cleared.
        App.getPrefs().putBoolean("is_autologin", true);
        ShakeActivity activity = open();
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        // Other activities may start first, so any intent not aimed at LoginActivity is dropped.
        // Polling continues until the login screen starts or 20 seconds pass.
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = null;
            }
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(App.getPrefs().getBoolean("is_autologin"));
    }

    @Test
    public void theShareButtonHandsTheShareScreenTheScreenshotAndTitle() throws Exception {
        ShakeActivity activity = open();
        activity.findViewById(R.id.header_right).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // Clears the logs so the first ShareSDK entry read below is the one this share writes.
        ShadowLog.clear();
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals("摇一摇", ((TextView) screen.findViewById(R.id.et_share_content)).getText().toString());
        // Counts toasts before sharing, so the loop below can detect the single toast that the
        // share answer shows.
        int toasts = ShadowToast.shownToastCount();
        ((GridView) screen.findViewById(R.id.share_gridview)).performItemClick(null, 4, 0); // Sina Weibo
        // Checks the share call through its log line, which must contain the title text and the
        // screenshot path.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.contains("text=摇一摇"));
        assertTrue(shared, shared.contains("imagePath=" + ScreenShotConfig.screenShotPath));
        assertTrue(shared, ScreenShotConfig.screenShotPath.endsWith("/GX_Download/screenBitmap.jpg"));
        // The stand-in's channel answers on its own thread; its toast ends the share in this test.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() == toasts
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new toast must have appeared by the end of the share.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aCachedAdOpensTheAdScreenOnlyWhileItsFileIsThere() throws Exception {
        send("1201", "{\"mobile\":\"13877100001\",\"password\":\"771001\"}");
        // The ad image is saved in the download folder under its URL-encoded address. This file's
        // presence decides whether the ad screen opens.
        File ad = new File(Environment.getExternalStorageDirectory(), "GX_Download/"
                + URLEncoder.encode("http://mobile-portal.example/zt-portal/images/ad_shake_flow.png", "utf-8"));
        ShakeAdDao.getInstance().deleteAll(); // the kept ads outlive a test
        ShakeActivity first = open(); // the ad is new: it is kept, fetched, then shown
        Intent fetched = null;
        // Polls for the first started activity, which must be the ad screen once its image has
        // been fetched.
        for (long end = System.currentTimeMillis() + 20000; fetched == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fetched = shadowOf(first).getNextStartedActivity();
        }
        assertEquals(ShakeADActivity.class.getName(), fetched.getComponent().getClassName());
        assertTrue(ad.exists());

        // Opening again with the file present starts the ad screen again. The chances text
        // appearing shows that loading has finished.
        ShakeActivity again = open();
        waitFor((TextView) again.findViewById(R.id.tv_shake_changce_left), "今天还有");
        assertEquals(ShakeADActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        assertTrue(ad.delete()); // the folder stays
        ShakeActivity withoutFile = open();
        waitFor((TextView) withoutFile.findViewById(R.id.tv_shake_changce_left), "今天还有");
        // Without the file nothing is started, even though ShakeAdDao was not cleared this time.
        assertEquals(null, shadowOf(withoutFile).getNextStartedActivity());
    }

    /**
     * Passes the activity id in the url extra, plus the title that the share screen later shows.
     */
    private static ShakeActivity open() {
        return Robolectric.buildActivity(ShakeActivity.class,
                new Intent().putExtra("url", "yaoyiyao01").putExtra("title", "摇一摇")).setup().get();
    }

    private void shake() {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers one reading of 15, 3 and 9.8 on x, y and z to every listener registered for the
        // sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{15f, 3f, 9.8f}).build());
        // Advances the main looper by one second, so work the listener posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Matches by prefix, so a short prefix accepts any chances text. On timeout, the assert
     * message shows the actual text.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!view.getText().toString().startsWith(text) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getText().toString(), view.getText().toString().startsWith(text));
    }

    private static String send(String requestId, String params) throws InterruptedException {
        // A one-element array lets the anonymous callback set the reply. Null means no answer yet,
        // and an empty string means failure.
        final String[] reply = new String[1];
        new ApiClient(App.getInstance(), CLIENT, new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(String message) {
                reply[0] = "";
            }
        }).sendRequest(new SignedRequest(requestId, params), App.getInstance());
        // Callbacks arrive through the main looper, so it is idled while polling for up to 20
        // seconds.
        long end = System.currentTimeMillis() + 20000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null if neither callback ran in time.
        return reply[0];
    }
}
