package com.huawei.mcs.cloud.msg.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * Message count of each cloud conversation (by contact number), as the last conversation listing
 * gave it.
 */
public final class ListMsgSessionCache {
    public static Map<String, Integer> map = new HashMap<String, Integer>();

    private ListMsgSessionCache() {
    }

    public static synchronized void clearMap() {
        map.clear();
    }

    public static synchronized void addMap(String contact, int count) {
        map.put(contact, count);
    }

    /** The contact's message count, -1 when unknown. */
    public static synchronized int getValue(String contact) {
        Integer v = map.get(contact);
        return v == null ? -1 : v;
    }
}
