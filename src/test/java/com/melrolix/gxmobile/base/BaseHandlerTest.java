/*
 * Checks the app-lock path: with a saved session and the gesture flag on, the lock check starts
 * the pattern-compare screen only once a pattern is stored, and the lock screen's forgot callback
 * logs out, clears the pattern and opens login. The session singleton is reset by reflection so
 * that it is built again against this test's activity.
 */
package com.melrolix.gxmobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrolix.gxmobile.manager.UserManager;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.utils.App;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The old lock flow: a session saved by the old login, with a gesture, is locked by its pattern. */
@RunWith(RobolectricTestRunner.class)
public class BaseHandlerTest {

    @Test
    public void aSavedSessionWithAGestureIsLockedAndForgettingLogsOut() throws Exception {
        // the old session store keeps the context it was made with: make it again for this test's app
        Field instance = UserManager.class.getDeclaredField("instance");
        // setAccessible allows the private static field to be written; nulling it means the next
        // getInstance call starts with no existing instance.
        instance.setAccessible(true);
        instance.set(null, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager user = UserManager.getInstance(screen);
        App.setLoginState("13877100001");
        user.saveUserName("13877100001");
        user.saveUserPSWD("771001");
        user.saveStartingModeByAutoLogin(true);
        // With the session saved and this flag on, the first check shows that a stored pattern is
        // the one condition still missing before the lock starts.
        App.getPrefs().putBoolean("is_open_gesture", true);

        BaseHandler.checkLockParten(screen, user);
        assertNull(shadowOf(screen).getNextStartedActivity());   // no pattern stored yet

        SecurityPrefs.setPattern(screen, "0125");
        BaseHandler.checkLockParten(screen, user);
        ShadowActivity.IntentForResult lock = shadowOf(screen).getNextStartedActivityForResult();
        // The request code is asserted exactly, so changing it in the lock check breaks this test.
        assertEquals(2401, lock.requestCode);
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.intent.getAction());
        assertTrue(lock.intent.getBooleanExtra(LockPatternActivity.EXTRA_APP_LOCK, false));

        // The callback is a static on the lock screen class, so the test calls it directly without
        // building that activity.
        LockPatternActivity.callBackInterface.gotoLogin();
        assertFalse(App.isLoggedIn());
        assertNull(SecurityPrefs.getPattern(screen));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("fromLockPattern", login.getStringExtra("fromActivity"));
    }
}
