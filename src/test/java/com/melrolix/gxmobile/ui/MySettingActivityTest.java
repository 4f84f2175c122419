/*
 * Tests MySettingActivity with a real session. Setup resets the UserSession singleton, logs in
 * through LoginActivityTest.logIn, caches the menu under the logged-in account and only then
 * builds the screen, whose grid is read from that cache. tap clicks grid items by their content
 * key. The tests check the notice setting entry, the update check's toast, and that confirming the
 * logout dialog clears the session and opens login.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.utils.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.portal.PortalServer;

/** My settings: the grid from the cached menu, the update check and the logout. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    private MySettingActivity settings;
    private GridView grid;

    @Before
    public void loggedInWithTheMenuCached() throws Exception {
        Field instance = UserSession.class.getDeclaredField("instance");   // made again for this test's app
        instance.setAccessible(true);
        instance.set(null, null);
        App.clearCookies();
        // logIn waits for the server's answer, so the session and cookies exist before the menu is
        // cached and the screen is built.
        LoginActivityTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13877100001", "771001");
        InputStream in = new URL(PortalServer.MENU_URL).openStream();
        ByteArrayOutputStream menu = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            menu.write(buf, 0, n);
        }
        in.close();
        // Cached under the logged-in number, so the settings screen finds the menu for the current
        // user.
        CacheDao.getInstance().saveCache("13877100001", "MAINRESOURCE", "20240601", menu.toString("UTF-8"));
        settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        grid = settings.findViewById(R.id.listview);
    }

    private void tap(String key) {
        // Every item whose content equals the key is clicked, with a null view; if none matches
        // nothing is clicked and the following assertion fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(((ItemInfo) grid.getAdapter().getItem(i)).getContent())) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void theGridOpensTheNoticeSettingAndChecksForUpdates() throws Exception {
        tap("xinxiaoxitongzhi");
        assertEquals(NoticeSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap("banbengengxin");
        // The update check answers asynchronously, so the loop polls the latest toast for up to 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!"已经是最新版本".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());   // the server's version is the app's
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        View logout = settings.findViewById(R.id.bt_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Only the dialog's confirm button logs out; the click on bt_logout just opens the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();

        assertFalse(App.isLoggedIn());
        UserSession session = UserSession.getInstance(settings);
        // After logout the token reads as an empty string, not null.
        assertEquals("", session.getToken());
        assertFalse(session.hasSession());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
