/*
 * Plain holder for one picture or video found on the phone. Setters fill it and getters read it
 * back, with no checks, defaults or derived values.
 */
package com.chinamobile.mcloud.sdk.album.upload.model;

/**
 * A picture or video on the phone.
 */
public class LocalMediaItem {

    private String id;
    private String path;
    private String name;
    private long size;
    /**
     * Kept exactly as set. Per the getter's comment it holds seconds, so scale it by 1000 before
     * comparing it with millisecond times such as System.currentTimeMillis() or SMSModel's date.
     */
    private long dateModified;

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Seconds since 1970, as the media store keeps it.
     */
    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
