/*
 * Runs WelcomeActivity's start-up paths against the PortalServer that the test application starts:
 * first run with the guide, automatic login with a saved token, a refused token, an optional
 * update and a blocking notice. Server answers arrive from other threads, so each test pumps the
 * main looper while it polls; nextStarted and the dialog-wait loops do this with a 20 s limit.
 * Login state and cookies are reset before each test, and the server's notice after it, so no test
 * leaks into the next. Marking the app as past its first run skips the guide.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.portal.PortalServer;

/** The program's start: WelcomeActivity's flow against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void loggedOut() {
        // Each test starts as guest "0"; the first test's cache check uses this same value as the
        // user key.
        App.setLoginState("0");
        App.clearCookies();
    }

    @After
    public void shippedNotice() {
        // setNotice(null) takes away the notice the last test publishes; left in place, it would
        // stop the app in any later test that uses the same server.
        PortalServer.start().setNotice(null);
    }

    /** Runs the main looper until the activity starts another one (null if it does not). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // 20 s budget. Each round idles the main looper before checking, so work posted from
        // background threads gets the chance to start the next activity; only the first started
        // intent is returned.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next.intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void notFirstRun() {
        // "1.0" is the value the guide stores when it is passed (see the first test), so
        // WelcomeActivity takes the path of a later run.
        App.getPrefs().putString("is_first_steup", "1.0");
    }

    @Test
    public void firstRunShowsTheGuideThenGoesOnToTheMainScreen() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guide is already started by the end of setup(), with no looper pumping needed.
        ShadowActivity.IntentForResult guide = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(1001, guide.requestCode);

        // The guide is built from the very intent that the welcome screen started.
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
        guideActivity.onBackPressed();
        assertFalse(guideActivity.isFinishing());            // back does not leave the guide
        guideActivity.findViewById(R.id.bt_pass).performClick();
        assertTrue(guideActivity.isFinishing());
        assertEquals("1.0", App.getPrefs().getString("is_first_steup"));

        // Robolectric does not pass results between activities on its own, so the test hands the
        // welcome screen the result it is waiting for under request code 1001.
        shadowOf(welcome).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        Intent next = nextStarted(welcome);
        assertEquals("com.melrolix.gxmobile.ui.MainActivity", next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("20240601", CacheDao.getInstance().getVersion("0", "MAINRESOURCE"));   // the menu, loaded as a guest
    }

    @Test
    public void laterRunLogsInAutomaticallyWithTheSavedToken() throws Exception {
        // A real login through the login screen, with fromActivity "welcome", makes the app keep a
        // session and token. The state reset below then simulates a cold start while that saved
        // session remains.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromActivity", "welcome"))
                .setup().get();
        LoginActivityTest.logIn(login, "13977200002", "772002");
        assertEquals("com.melrolix.gxmobile.ui.MainActivity", nextStarted(login).getComponent().getClassName());
        App.setLoginState("0");                                // the app starts again
        App.clearCookies();
        notFirstRun();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals("com.melrolix.gxmobile.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("13977200002", App.getLoginState());
        // User info cached under the mobile number shows that the automatic login also fetched the
        // profile.
        assertTrue(CacheDao.getInstance().getJsonContent("13977200002", "USERINFO").contains("58元4G套餐"));
    }

    @Test
    public void failedAutoLoginLeadsToTheLoginScreen() throws Exception {
        notFirstRun();
        // Builds a saved session that asks for auto-login with a token the test expects the server
        // to refuse.
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setMobile("13877100001");
        session.setToken("a0a0a0a0expired");
        session.setAutoLogin(true);
        session.setLoggedIn(true);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // After the refusal the session is cleared and the app is logged out; being sent to the
        // login screen alone is not enough.
        assertFalse(session.hasSession());
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void anUpdateTheServerDoesNotForceCanBePutOff() throws Exception {
        notFirstRun();
        // Lowers the installed version name to "0.9" through the shadow package manager, so the
        // server's offer counts as newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // The update dialog follows a server round-trip, so the loop idles the looper until some
        // dialog exists or 20 s pass.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog update = ShadowDialog.getLatestDialog(); // the stand-in offers 1.0, "forced" empty
        assertEquals("优化首页加载速度\n修复已知问题\n",
                ((TextView) update.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
        // Cancelling an update that is not forced lets start-up go on to the main screen, and the
        // process stays alive.
        update.findViewById(R.id.custom_dialog_cancel_button).performClick();
        assertEquals("com.melrolix.gxmobile.ui.MainActivity", nextStarted(welcome).getComponent().getClassName());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void publishedNoticeStopsTheAppUnlessTheDeviceIsListed() throws Exception {
        notFirstRun();
        // noticestatus "1" publishes the notice. The devids list holds an id this device is not
        // expected to have, so the notice blocks start-up.
        PortalServer.start().setNotice(new JSONObject().put("noticestatus", "1")
                .put("noticecont", "系统升级维护中，请稍后再试").put("devids", "860000000000099"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统升级维护中，请稍后再试",
                ((TextView) notice.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
        // Waits briefly and pumps again, so any start that would follow the notice gets its chance
        // before the null check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivityForResult());   // no version check, no login, no main screen

        notice.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertTrue(welcome.isFinishing());
        // The OK button both finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
