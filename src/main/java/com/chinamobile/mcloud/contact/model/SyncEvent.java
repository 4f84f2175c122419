package com.chinamobile.mcloud.contact.model;

import android.content.ContentValues;

/**
 * A step of a contact sync: its summary (locadd, locreplace, locdelete, serverAddIds, ...) or
 * how far it is, in percent.
 */
public class SyncEvent {

    public ContentValues syncResult;

    public float progress;

    public float getProgress() {
        return progress;
    }
}
