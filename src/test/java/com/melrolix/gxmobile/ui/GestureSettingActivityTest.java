/*
 * Drives the gesture-lock settings screen under Robolectric, after setup resets the UserSession
 * singleton and logs the test account in with auto-login. A test clicks a settings row, takes the
 * intent the screen started for a result, and opens LockPatternActivity with it through
 * lockScreen. It then draws strokes with draw, which finds the LockPatternView under the decor
 * view and turns cell numbers into touches. The order matters: click, open the lock screen, draw,
 * then hand the result back with receiveResult, and only then assert on prefs or on the next
 * started intent.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The gesture lock settings, through the lock-pattern screen they start. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {
    private GestureSettingActivity settings;

    @Before
    public void loggedInWithAutoLogin() throws Exception {
        // the session store keeps the context it was made with: make it again for this test's app
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        App.setLoginState("13877100001");
        UserSession.getInstance(App.instance).setMobile("13877100001");
        UserSession.getInstance(App.instance).setAutoLogin(true);
        // setup() runs create, start, resume and visible, so the settings views exist before
        // findViewById is used.
        settings = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
    }

    /** Opens the lock screen the settings started. */
    private LockPatternActivity lockScreen(ShadowActivity.IntentForResult started) {
        // visible() attaches the window so the pattern view gets laid out; draw divides its width
        // by three, and a width of zero would put every touch at the origin.
        return Robolectric.buildActivity(LockPatternActivity.class, started.intent).setup().visible().get();
    }

    /**
     * Depth-first search that returns the first LockPatternView in the tree, or null when there is
     * none; for a view that is not a ViewGroup the instanceof check ends the loop at once.
     */
    private static LockPatternView find(View view) {
        if (view instanceof LockPatternView) {
            return (LockPatternView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LockPatternView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws one stroke through the given cells (0-8, row by row). */
    private static void draw(LockPatternActivity lock, int... cells) {
        LockPatternView view = find(lock.getWindow().getDecorView());
        // Cells are taken as thirds of the width, so with a width of 900 the size is 300 and cell
        // 5 (column 2, row 1) is touched at (750, 450).
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell is a press and the rest are moves; after the last cell an ACTION_UP
            // one millisecond later ends the stroke on that same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.onTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void aPatternIsSetThenAskedForAtTheNextStartAndCheckedRightAndWrongBeforeItIsEdited() {
        settings.findViewById(R.id.cb_gesture_open).performClick();
        ShadowActivity.IntentForResult create = shadowOf(settings).getNextStartedActivityForResult();
        // 2400 is the request code for creating a pattern; editing later uses 2401 for checking
        // the stored one first.
        assertEquals(2400, create.requestCode);
        LockPatternActivity lock = lockScreen(create);
        // The second, identical stroke confirms the first, and only after it does the lock screen
        // finish with RESULT_OK.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Robolectric does not pass the lock screen's result back to the settings screen on its
        // own, so it is delivered here by hand.
        shadowOf(settings).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(App.getPrefs().getBoolean("is_open_gesture"));
        assertTrue(LockPatternHelper.isLockPatternSet(settings));

        // the next start asks for it
        App.getPrefs().putString("is_first_steup", "1.0");
        UserSession.getInstance(App.instance).setLoggedIn(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = null;
        // Idles the main looper until WelcomeActivity starts an activity for result, for at most
        // 20 seconds; on timeout asked stays null and the next assertion throws.
        for (long end = System.currentTimeMillis() + 20000; asked == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadowOf(welcome).getNextStartedActivityForResult();
        }
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, asked.intent.getAction());

        // edit: the stored pattern is asked for first
        settings.findViewById(R.id.layout_gesture_edit).performClick();
        ShadowActivity.IntentForResult unlock = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2401, unlock.requestCode);
        lock = lockScreen(unlock);
        // A stroke down the left column and across the bottom does not match the stored 0-1-2-5
        // pattern, so the lock screen stays open for another try.
        draw(lock, 0, 3, 6, 7);
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(settings).receiveResult(unlock.intent, Activity.RESULT_OK, null);
        // After a successful unlock the settings screen starts a create-pattern lock screen for
        // the new gesture.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, next.getAction());
    }

    @Test
    public void showTrackIsKeptAndForgetLogsOutToLogin() {
        settings.findViewById(R.id.cb_gesture_showline).performClick();
        assertTrue(DisplayPrefs.isStealthMode(settings));

        // The gesture is marked open and a pattern is stored directly, so the forget row has
        // something to clear when its dialog is confirmed.
        App.getPrefs().putBoolean("is_open_gesture", true);
        SecurityPrefs.setPattern(settings, "0125");
        settings.findViewById(R.id.layout_gesture_foget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
        assertFalse(App.isLoggedIn());
        assertFalse(LockPatternHelper.isLockPatternSet(settings));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("GestureSettingActivity", login.getStringExtra("fromActivity"));
    }
}
