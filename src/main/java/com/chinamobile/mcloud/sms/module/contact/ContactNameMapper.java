package com.chinamobile.mcloud.sms.module.contact;

import android.content.Context;

import com.chinamobile.mcloud.sms.contact.ContactUtils;

import java.util.Map;

/**
 * Phone number to contact name, read once from the phone's contacts and kept until clear().
 */
public class ContactNameMapper {

    public static Map<String, String> nameCache;

    public static Map<String, String> loadNameCache(Context context) {
        return ContactUtils.getContactPhoneMap(context);
    }

    public static synchronized Map<String, String> getContactNameMap(Context context) {
        if (nameCache == null) {
            nameCache = loadNameCache(context);
        }
        return nameCache;
    }

    public static Map<String, String> getNameMap(Context context) {
        return getContactNameMap(context);
    }

    /**
     * The contact's name for the number, or the number itself when it is nobody's (or the names
     * are not loaded).
     */
    public static String getDisplayName(String address) {
        Map<String, String> cache = nameCache;
        if (cache != null && address != null && cache.get(address) != null) {
            return cache.get(address);
        }
        return address;
    }

    public static synchronized void clear() {
        nameCache = null;
    }
}
