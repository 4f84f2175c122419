/*
 * Logs in through LoginActivity against the accounts PortalServer knows, starting each test logged
 * out with no cookies. logIn types the credentials, clicks login and pumps the main looper until
 * the attempt has shown a toast and, when it succeeded, the activity is finishing. The test checks
 * that a wrong password is refused with no navigation. It then checks that the right one stores
 * the session and forwards the caller's page extras to InfoViewActivity, which loads that page
 * from the menu the login brought. MySettingActivityTest reuses logIn to get a real session.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The service-password login against the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void loggedOut() {
        App.setLoginState("0");
        App.clearCookies();
    }

    /** Types the number and password, taps login and waits for the server's answer (and, logged in, the user's data). */
    static void logIn(LoginActivity login, String mobile, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Counting toasts before the click means only a toast from this attempt can end the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.bt_login).performClick();
        long end = System.currentTimeMillis() + 20000;
        // Waits while no new toast has appeared, or while logged in but not yet finishing; a
        // failed attempt stops at its toast, a successful one at the finish, and a 20-second
        // timeout returns quietly and leaves the assertions to fail.
        while ((ShadowToast.shownToastCount() == toasts || App.isLoggedIn() && !login.isFinishing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheRequestedPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("fromActivity", "BusinessRequest")
                .putExtra("url", "http://portal.example/zt-portal/page/zt/inquiry/ydywblxy.html")
                .putExtra("backMode", "1").putExtra("id", "话费查询");
        // The extras say where the login came from and which page, back mode and id to go on to
        // once the user is in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        logIn(login, "13877100001", "000000");
        assertEquals("服务密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(App.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        logIn(login, "13877100001", "771001");
        assertTrue(App.isLoggedIn());
        UserSession session = UserSession.getInstance(login);
        assertEquals("13877100001", session.getMobile());
        assertEquals(32, session.getToken().length());   // the auto-login token the server gave
        assertTrue(session.hasSession() && session.isAutoLogin());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.melrolix.gxmobile.ui.InfoViewActivity", next.getComponent().getClassName());
        assertEquals("http://portal.example/zt-portal/page/zt/inquiry/ydywblxy.html", next.getStringExtra("url"));
        // The back mode comes in as the backMode extra and leaves under the backmode key.
        assertEquals("1", next.getStringExtra("backmode"));
        assertEquals("话费查询", next.getStringExtra("id"));
        assertTrue(login.isFinishing());

        // The user's menu came with the login: its allowed addresses let the page load.
        InfoViewActivity page = Robolectric.buildActivity(InfoViewActivity.class, next).create().get();
        assertEquals("http://portal.example/zt-portal/page/zt/inquiry/ydywblxy.html",
                shadowOf((WebView) page.findViewById(R.id.infoview)).getLastLoadedUrl());
    }
}
