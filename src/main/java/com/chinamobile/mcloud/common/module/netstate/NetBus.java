/*
 * Process-wide list of network listeners: NetCompat posts a new status, and each registered
 * listener is called in turn on the posting thread.
 */
package com.chinamobile.mcloud.common.module.netstate;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the network status NetCompat sees, each time it changes.
 */
public class NetBus {

    private static final NetBus INSTANCE = new NetBus();

    private final List<OnNetListener> listeners = new ArrayList<>();

    public static NetBus getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnNetListener listener) {
        // Null and repeat registrations are ignored, so no listener is called twice for one
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnNetListener listener) {
        listeners.remove(listener);
    }

    void post(int netStatus) {
        // The snapshot taken under the lock lets a listener add or remove listeners inside
        // onNetChange, and keeps the lock free while the callbacks run.
        List<OnNetListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnNetListener listener : copy) {
            listener.onNetChange(netStatus);
        }
    }

    public interface OnNetListener {
        void onNetChange(int netStatus);
    }
}
