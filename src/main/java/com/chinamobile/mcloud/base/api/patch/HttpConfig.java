package com.chinamobile.mcloud.base.api.patch;

/**
 * Settings shared by every {@link HttpClient}: timeouts in milliseconds and the least time between
 * two progress reports of a transfer.
 */
public final class HttpConfig {
    private static volatile int connectTimeout = 30000;
    private static volatile int readTimeout = 60000;
    private static volatile int stateUpdateInterval = 1000;

    private HttpConfig() {
    }

    public static void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public static void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public static void setStateUpdateInterval(int ms) {
        stateUpdateInterval = ms;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static int getStateUpdateInterval() {
        return stateUpdateInterval;
    }
}
