package com.chinamobile.icloud.im.sync.interval;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the contact-sync SDK's background sync service (not served). The sync server is not
 * reachable from here, so the service has nothing to run and stops.
 */
public class ContactSyncService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
