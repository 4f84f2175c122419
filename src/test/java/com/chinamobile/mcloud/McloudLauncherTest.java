/*
 * Drives the SDK's home screen through McloudSdkStart.start, which logs in and, only on success,
 * starts MCloudSDKLauncherActivity. Robolectric records that start, so each test builds the
 * activity from the recorded intent. The tests check the user card and logout, a contact backup
 * read from PhoneContacts registered as the contacts provider, and that a refused password starts
 * nothing.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.TextView;

import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.contact.module.sync.ContactSyncHelper;
import com.chinamobile.mcloud.sdk.launcher.LauncherEntry;
import com.chinamobile.mcloud.sdk.launcher.MCloudSDKLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class McloudLauncherTest {

    @Test
    public void launchShowsTheUserCardWithTheDiskUsage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        // After login the SDK reports the account number it logged in with.
        assertEquals(McloudSdkStart.USER, MCloudSDK.getPhoneNumber());

        // The launch runs inside the login callback, so the intent is already recorded once start
        // returns.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MCloudSDKLauncherActivity.class.getName(), started.getComponent().getClassName());
        MCloudSDKLauncherActivity launcher = Robolectric.buildActivity(MCloudSDKLauncherActivity.class, started).setup().get();

        // The stand-in's 10 GB disk holds a 27-byte readme: 1M (rounded up) of 10G used.
        TextView usage = Ui.waitForText(launcher.getWindow().getDecorView(), "使用空间: ");
        // The text must match exactly, so any change to the size rounding or the unit format
        // changes this expected string.
        assertEquals("使用空间: 1M/10G", usage.getText().toString());
        assertTrue(Ui.findText(launcher.getWindow().getDecorView(), McloudSdkStart.USER) != null);

        // Logout clears the number, which is why it reads as empty afterwards.
        MCloudSDK.getInstance().logout();
        assertTrue(TextUtils.isEmpty(MCloudSDK.getPhoneNumber()));
    }

    @Test
    public void contactBackupKeepsThePhonesContactsForTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before login, so every contacts query made under ContactsContract.AUTHORITY
        // reaches PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        MCloudSDKLauncherActivity launcher = Robolectric.buildActivity(MCloudSDKLauncherActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The entry is triggered directly rather than through a view. The wait then watches the
        // latest toast text for the finished message.
        launcher.onEntryClick(LauncherEntry.EntryType.CONTACT);
        Ui.waitUntil(() -> "通讯录备份完成".equals(ShadowToast.getTextOfLatestToast()));
        // The provider returns three rows, but the expected count of two matches the two distinct
        // CONTACT_ID values.
        assertEquals(2, ContactSyncHelper.getInstance().getRemoteContactCount());
    }

    /** The phone's contacts: three numbers of two people. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns the same three rows, whatever its URI, projection, selection or
            // sort order.
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            phones.addRow(new Object[]{1, "张小明", "13900000001"});
            phones.addRow(new Object[]{1, "张小明", "13900000002"});
            phones.addRow(new Object[]{2, "李小红", "13900000003"});
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aRefusedLoginLaunchesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts as true, so the assertion below proves the callback wrote false rather than
        // leaving a default.
        boolean[] loggedIn = {true};
        McloudSdkStart.start(app, McloudSdkStart.USER, "not-the-password", loggedIn);
        assertFalse(loggedIn[0]);
        // launch runs only on a successful login, so no intent is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
