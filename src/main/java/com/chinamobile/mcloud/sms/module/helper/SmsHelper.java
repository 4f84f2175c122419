package com.chinamobile.mcloud.sms.module.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

/**
 * What SMS backup and restore need from the phone: read access to messages and contacts, and, to
 * write restored messages, being the default SMS app for the time of the restore.
 */
public class SmsHelper {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS};

    /**
     * Answered in the activity's onActivityResult: RESULT_OK when this app became the default.
     */
    public static final int REQUEST_DEFAULT_SMS_APP = 1101;

    private static String previousDefaultApp;

    /**
     * True when the restore may run at once (this app writes the messages already). Otherwise the
     * user is asked the message; if they agree, the system asks to make this app the default SMS
     * app, with the answer in onActivityResult under REQUEST_DEFAULT_SMS_APP.
     */
    public static boolean confirmRestore(final Activity activity, String message) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        final String current = Telephony.Sms.getDefaultSmsPackage(activity);
        if (TextUtils.equals(current, activity.getPackageName())) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        previousDefaultApp = current;
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
                        activity.startActivityForResult(intent, REQUEST_DEFAULT_SMS_APP);
                    }
                })
                .show();
        return false;
    }

    /**
     * After a restore: gives the default SMS app role back to the app that had it before.
     */
    public static void notifyRestored(Activity activity) {
        if (Build.VERSION.SDK_INT < 19 || TextUtils.isEmpty(previousDefaultApp)) {
            return;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, previousDefaultApp);
        previousDefaultApp = null;
        activity.startActivity(intent);
    }
}
