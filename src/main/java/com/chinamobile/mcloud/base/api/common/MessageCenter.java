package com.chinamobile.mcloud.base.api.common;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the transfer engine's messages (Message.what codes, with an Integer transfer type or a
 * task as obj) to every registered handler.
 */
public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void sendMessage(int what, Object obj) {
        for (Handler handler : handlers) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
