/*
 * Counts card popups in private preferences, with one counter per model id, and also stores the
 * time of the last popup.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 卡片弹窗次数，按卡片模板计。
 */
class PopupStats {
    private static final String PREFS_NAME = "cn.cydatix.online.smsapi.popup_stats";

    static void record(Context context, String modelId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads the count, adds one and writes it back together with the current time. Calls that
        // run at the same moment can lose a count.
        prefs.edit().putInt("model_" + modelId, prefs.getInt("model_" + modelId, 0) + 1)
                .putLong("last_time", System.currentTimeMillis()).commit();
    }
}
