/*
 * Joins the user number, address and body with '|' and hashes the result, so the same message
 * always gives the same log key.
 */
package cn.cydatix.online.smsapi;

/**
 * 短信日志记录的键：由用户号码、发件号码和正文算出，同一条短信的到达和已读记在同一键下。
 */
class LogRecordBuilder {

    static String buildKey(String phone, String address, String body) {
        return SmsKeyBuilder.buildKey(phone + "|" + address + "|" + body);
    }
}
