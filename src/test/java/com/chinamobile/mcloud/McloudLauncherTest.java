package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.sdk.launcher.MCloudSDKLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McloudLauncherTest {

    @Test
    public void launchShowsTheUserCardWithTheDiskUsage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        assertEquals(McloudSdkStart.USER, MCloudSDK.getPhoneNumber());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MCloudSDKLauncherActivity.class.getName(), started.getComponent().getClassName());
        MCloudSDKLauncherActivity launcher = Robolectric.buildActivity(MCloudSDKLauncherActivity.class, started).setup().get();

        // The stand-in's 10 GB disk holds a 27-byte readme: 1M (rounded up) of 10G used.
        TextView usage = Ui.waitForText(launcher.getWindow().getDecorView(), "使用空间: ");
        assertEquals("使用空间: 1M/10G", usage.getText().toString());
        assertTrue(Ui.findText(launcher.getWindow().getDecorView(), McloudSdkStart.USER) != null);
    }

    @Test
    public void aRefusedLoginLaunchesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = {true};
        McloudSdkStart.start(app, McloudSdkStart.USER, "not-the-password", loggedIn);
        assertFalse(loggedIn[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
