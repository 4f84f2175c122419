package cn.cydatix.online.smsapi;

import android.app.Application;
import android.content.Context;

/**
 * Placeholder for the SMS card SDK's entry (the sms branch writes the real one): App calls these
 * three methods at start-up; here the card stays off.
 */
public class SmsPlus4App {
    public static void init4App(Application application) {
    }

    public static boolean shouldEnableCard(Context context) {
        return false;
    }

    public static void enableCardMessage(Context context) {
    }
}
