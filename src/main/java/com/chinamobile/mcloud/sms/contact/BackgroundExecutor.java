package com.chinamobile.mcloud.sms.contact;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SMS module's background thread, for contact lookups and task control.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
