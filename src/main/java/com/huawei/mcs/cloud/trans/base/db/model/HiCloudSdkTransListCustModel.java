package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * A transfer kept for the timeline: which batch it belongs to and which cloud file it moved
 * (table HiCloudSdkTransListCust).
 */
public class HiCloudSdkTransListCustModel {
    public String transID;
    public String batchID;
    public String contentID;
    public String contentName;
    public String contentType;
    public String space;
    public String extInfo;
    public String reserver2;
    public int mode;
    public int type;
    public int autoFlag;
}
