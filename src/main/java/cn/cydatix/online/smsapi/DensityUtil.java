/*
 * Converts between dp and pixels using the screen density, rounding to the nearest whole number.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

class DensityUtil {

    static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds the result. For example, at density 2.75, 10 dp
        // gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
