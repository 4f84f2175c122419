package com.calnenix.mobile.analytics;

/**
 * Where the SDK writes its log (Logger is the one kind).
 */
public interface LogSink {
    void info(String information);

    void debug(String information);

    void debug(String information, Throwable exception);

    void error(String information);

    void error(String information, Throwable exception);

    void warning(String information);

    void warning(String information, Throwable exception);

    void setEnabled(boolean enabled);
}
