package com.calnenix.mobile.analytics.util;

/**
 * Level of one log entry; Logger picks the logcat priority from it.
 */
public enum LogLevel {
    ALWAYS_LOG, DEBUG_INFO, ERROR, INFORMATION, WARNING
}
