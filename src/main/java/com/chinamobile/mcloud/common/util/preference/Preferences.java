package com.chinamobile.mcloud.common.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: the signed-in account, flags, the cloud folders uploads go to, and
 * the contact and SMS modules' own entries.
 */
public class Preferences {

    private static final String FILE_NAME = "mcloud_sdk_preferences";

    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_REMOTE_IMAGE_FOLDER = "remote_image_folder_path";
    private static final String KEY_REMOTE_VIDEO_FOLDER = "remote_video_folder_path";

    private static Preferences instance;

    private final SharedPreferences sp;

    private final ContactPreferences contact;

    private final SmsPreferences sms;

    private Preferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        contact = new ContactPreferences();
        sms = new SmsPreferences();
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public String getPhoneNumber() {
        return sp.getString(KEY_PHONE_NUMBER, "");
    }

    public void putPhoneNumber(String phoneNumber) {
        sp.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    public void putAccount(String account) {
        sp.edit().putString(KEY_ACCOUNT, account).apply();
    }

    /**
     * Removes what was stored for this number: its login token and SMS backup state.
     */
    public void clearUserData(String phoneNumber) {
        sp.edit().remove(contact.key(ContactPreferences.KEY_RCS_TOKEN, phoneNumber))
                .remove(sms.key(SmsPreferences.KEY_LAST_TIPS, phoneNumber))
                .remove(sms.key(SmsPreferences.KEY_LAST_TIPS_TIME, phoneNumber))
                .apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * The cloud folder picture uploads go to; empty until one is set.
     */
    public String getRemoteImageFolderPath() {
        return sp.getString(KEY_REMOTE_IMAGE_FOLDER, "");
    }

    public String getRemoteVideoFolderPath() {
        return sp.getString(KEY_REMOTE_VIDEO_FOLDER, "");
    }

    public ContactPreferences optContact() {
        return contact;
    }

    public SmsPreferences optSms() {
        return sms;
    }

    /**
     * Entries of the contact module, kept per account.
     */
    public class ContactPreferences {
        static final String KEY_RCS_TOKEN = "contact_login_rcs_token";

        String key(String name, String phoneNumber) {
            return name + "_" + phoneNumber;
        }

        public void putLoginRcsToken(String token) {
            sp.edit().putString(key(KEY_RCS_TOKEN, getPhoneNumber()), token).apply();
        }

        /**
         * The contact-sync session is the token the cloud login gave.
         */
        public String getContactLoginSession() {
            return sp.getString(key(KEY_RCS_TOKEN, getPhoneNumber()), "");
        }

        /**
         * The contact-sync user is the signed-in number.
         */
        public String getContactLoginUserId() {
            return getPhoneNumber();
        }
    }

    /**
     * Entries of the SMS module, kept per account.
     */
    public class SmsPreferences {
        static final String KEY_LAST_TIPS = "sms_last_tips";
        static final String KEY_LAST_TIPS_TIME = "sms_last_tips_time";

        String key(String name, String phoneNumber) {
            return name + "_" + phoneNumber;
        }

        public long getLastTipTime() {
            return sp.getLong(key(KEY_LAST_TIPS_TIME, getPhoneNumber()), 0);
        }

        public void putLastTips(String tips) {
            sp.edit().putString(key(KEY_LAST_TIPS, getPhoneNumber()), tips).apply();
        }

        public void putLastTipsTime(long time) {
            sp.edit().putLong(key(KEY_LAST_TIPS_TIME, getPhoneNumber()), time).apply();
        }
    }
}
