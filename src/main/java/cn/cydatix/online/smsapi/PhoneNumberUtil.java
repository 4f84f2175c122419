/*
 * Checks for an 11-digit mobile number starting with 1 and then 3 to 9. For example, "13800138000"
 * passes.
 */
package cn.cydatix.online.smsapi;

import java.util.regex.Pattern;

class PhoneNumberUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是11位手机号码。
     */
    static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
