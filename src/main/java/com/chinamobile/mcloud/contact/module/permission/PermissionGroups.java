/*
 * Groups Android permission names into arrays for the sync, calling and SMS features.
 */
package com.chinamobile.mcloud.contact.module.permission;

import android.Manifest;

public class PermissionGroups {

    /**
     * Sync needs phone state, both contact permissions and external storage writes.
     */
    public static final String[] syncPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] callPermissions = new String[]{
            Manifest.permission.CALL_PHONE,};

    public static final String[] smsPermissions = new String[]{
            Manifest.permission.SEND_SMS};
}
