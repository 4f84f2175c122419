package com.huawei.mcs.cloud.file.base.db.model;

/**
 * One row of the local cache of the cloud disk (table HiCloudSdkFileCache).
 */
public class FolderViewFileCacheModel {
    public String contentID;
    public String parentCatalogID;
    public String contentName;
    public String contentSort;
    /** Server content type; -1 for a folder. */
    public int contentType;
    public long contentSize;
    public String thumbnailURL;
    public String updateTime;
    public String uploadTime;
    public String digest;
    public String fileEtag;
    public String fileVersion;
    public String remoteFullpath;
}
