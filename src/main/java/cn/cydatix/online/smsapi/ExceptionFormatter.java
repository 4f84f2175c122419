/*
 * Turns an exception and its full stack trace into one string for logging.
 */
package cn.cydatix.online.smsapi;

import java.io.PrintWriter;
import java.io.StringWriter;

class ExceptionFormatter {

    /**
     * 异常及其堆栈的文字，用于日志。
     */
    static String format(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
