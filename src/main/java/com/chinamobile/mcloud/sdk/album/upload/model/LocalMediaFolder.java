package com.chinamobile.mcloud.sdk.album.upload.model;

import java.util.List;

/**
 * A folder (media bucket) of the phone's pictures or videos, with its item count and the paths
 * of its newest items.
 */
public class LocalMediaFolder {

    private String bucketId;
    private String name;
    private String count;
    private List<String> previewList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPreviewList(List<String> previewList) {
        this.previewList = previewList;
    }
}
