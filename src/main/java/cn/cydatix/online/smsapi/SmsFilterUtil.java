/*
 * Decides which sender addresses get logged: digits only, 3 to 20 long, and not an 11-digit mobile
 * number.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

class SmsFilterUtil {

    /**
     * 只记录服务号码(全是数字、不是个人手机号)发来的短信，个人短信不记。
     */
    static boolean isTrackedAddress(Context context, String address) {
        // For example, "10086" is tracked, while "13800138000" and "+8610086" are not.
        return address != null && address.matches("\\d{3,20}") && !PhoneNumberUtil.isValidPhone(address);
    }
}
