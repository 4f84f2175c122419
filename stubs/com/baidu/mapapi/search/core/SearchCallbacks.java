package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Baidu search stand-in (not served): the search server is not reachable from here, so
 * every search reports "no result"; like the SDK, the answer comes later on the main thread.
 */
public final class SearchCallbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchCallbacks() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
