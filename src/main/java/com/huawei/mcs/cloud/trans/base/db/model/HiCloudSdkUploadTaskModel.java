package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * One upload task the server knows, kept so an interrupted upload can be resumed: state 0 live,
 * 10000 to be dropped on the server.
 */
public class HiCloudSdkUploadTaskModel {
    public String taskID;
    public String contentID;
    public String contentName;
    public String contentSuffix;
    public String localPath;
    public String remotePath;
    public String remoteURL;
    public String parentCatalogID;
    public String etag;
    public String fileVersion;
    public String digest;
    public String createTime;
    public String clearTime;
    public long size;
    public int type;
    public int state;
}
