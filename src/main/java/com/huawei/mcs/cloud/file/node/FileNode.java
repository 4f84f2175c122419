package com.huawei.mcs.cloud.file.node;

import java.util.Map;

/**
 * A folder or file of the cloud disk as the SDK hands it out: its IDs, where it is in the cloud
 * (remotePath, e.g. "/photos/a.jpg", folders end in "/") and, once transferred, on the device.
 */
public class FileNode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /** Kind of a file, as the server's content type gives it. */
    public enum Type {
        all, folder, image, audio, video, document, other
    }

    /** How a listing uses the local cache: not at all, when it is stale, always refreshed. */
    public enum SyncType {
        noSync, autoSync, forceSync
    }

    public String id;
    public String name;
    public String parentID;
    public boolean isFile;
    public long size;
    public Long eTag;
    public Long version;
    public String localPath;
    public String remotePath;
    public String digest;
    public boolean isNeedUpload;
    public Type type;
    public String updateTime;
    public String thumbnailURL;
    public Map<String, String> fields;

    @Override
    public String toString() {
        return "FileNode [id=" + id + ", name=" + name + ", parentID=" + parentID + ", isFile=" + isFile + ", size=" + size
                + ", remotePath=" + remotePath + ", type=" + type + "]";
    }
}
