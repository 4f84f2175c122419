package com.calnenix.mobile.analytics.util;

/**
 * One log entry handed to Logger's observers instead of logcat.
 */
public class LogMessage {

    private LogLevel level = LogLevel.DEBUG_INFO;
    private String message;

    public LogMessage(LogLevel level, String message) {
        this.message = message;
        this.level = level;
    }
}
