/*
 * Keeps a process-wide list of listeners for contact sync events. Each send or post method calls
 * the matching listener method on every listener, on the caller's thread, in the order the
 * listeners were added.
 */
package com.chinamobile.mcloud.contact.module.api.event;

import com.chinamobile.mcloud.contact.model.SyncEvent;
import com.huawei.mcs.base.constant.McsError;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the contact sync's events to the listeners that want them: its summary, its progress,
 * and its errors (as an McsError and, from the server, as text).
 */
public class ContactEventDispatcher {

    private static final ContactEventDispatcher INSTANCE = new ContactEventDispatcher();

    /**
     * Iteration works on a snapshot, so a listener that removes itself inside its callback, as the
     * one in ModuleContactInterfaceImpl does, does not break the loop, and the remaining listeners
     * still get the event.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ContactEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // The same instance is kept only once, but distinct instances, even of one class, are each
        // added.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void sendErrorCode(McsError error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    public void sendErrorMessage(String message) {
        for (Listener listener : listeners) {
            listener.onErrorMessage(message);
        }
    }

    public void postSync(SyncEvent event) {
        for (Listener listener : listeners) {
            listener.onSync(event);
        }
    }

    public void post(SyncEvent event) {
        for (Listener listener : listeners) {
            listener.onProgress(event);
        }
    }

    public interface Listener {
        void onSync(SyncEvent event);

        void onProgress(SyncEvent event);

        void onError(McsError error);

        void onErrorMessage(String message);
    }
}
