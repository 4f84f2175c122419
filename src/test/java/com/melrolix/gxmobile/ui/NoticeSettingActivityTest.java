/*
 * Checks that the notice switch on NoticeSettingActivity reads and writes the isreceive_notify
 * preference. The test stores true, opens the screen and clicks the toggle once. It then checks
 * both the stored value and the toggle on a newly opened screen.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.melrolix.gxmobile.utils.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message-centre setting: whether notices are received. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest {

    /**
     * Builds and fully sets up a new activity on each call, so each call reads the stored
     * preference again.
     */
    private static ToggleButton open() {
        NoticeSettingActivity activity = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        return activity.findViewById(R.id.tb_notice_open);
    }

    @Test
    public void theSwitchIsKeptForTheNextVisit() {
        App.getPrefs().putBoolean("isreceive_notify", true);
        ToggleButton toggle = open();
        assertTrue(toggle.isChecked());

        // A single click flips the toggle from checked to unchecked. The value must be written at
        // once, because the next open reads it from the preferences.
        toggle.performClick();
        assertFalse(App.getPrefs().getBoolean("isreceive_notify"));
        assertFalse(open().isChecked());
    }
}
