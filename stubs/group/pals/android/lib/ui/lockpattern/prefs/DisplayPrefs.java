package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Part of the small replacement for the android-lockpattern library (not served): how the pattern
 * screen behaves. Stealth mode hides the drawn path; max retries is how many wrong patterns the
 * compare screen takes; min wired dots is the shortest pattern the create screen accepts.
 */
public class DisplayPrefs {
    static final String FILE = "group.pals.android.lib.ui.lockpattern";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isStealthMode(Context context) {
        return prefs(context).getBoolean("stealth_mode", false);
    }

    public static void setStealthMode(Context context, boolean stealth) {
        prefs(context).edit().putBoolean("stealth_mode", stealth).apply();
    }

    public static int getMaxRetries(Context context) {
        return prefs(context).getInt("max_retries", 5);
    }

    public static void setMaxRetries(Context context, int maxRetries) {
        prefs(context).edit().putInt("max_retries", Math.max(1, maxRetries)).apply();
    }

    public static int getMinWiredDots(Context context) {
        return prefs(context).getInt("min_wired_dots", 4);
    }

    public static void setMinWiredDots(Context context, int minWiredDots) {
        prefs(context).edit().putInt("min_wired_dots", Math.min(9, Math.max(1, minWiredDots))).apply();
    }
}
