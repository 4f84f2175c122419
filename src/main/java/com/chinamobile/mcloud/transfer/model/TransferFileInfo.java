/*
 * Carries the details of one file to transfer. TransferTaskBuilder.buildTasks fills one per file
 * and TransferTask reads it back. TransferTask falls back to it when its TransNode lacks a name,
 * size or content ID, and prefers its local path over the node's.
 */
package com.chinamobile.mcloud.transfer.model;

/**
 * What a transfer task moves: the file's name, its place on the phone and in the cloud, its cloud
 * IDs and size, its kind (1 picture, 3 video), when it was uploaded and whose account it is in.
 */
public class TransferFileInfo {

    private String name;
    /**
     * For a download this is the SDK download folder plus the file name; for an upload it is the
     * file's own path on the phone.
     */
    private String localPath;
    /**
     * The upload's target folder, or for a download the file's cloud path.
     */
    private String remotePath;
    private String contentId;
    private String parentCatalogId;
    private String thumbnailUrl;
    /**
     * TransferTask.getSize uses this only when the node has no positive size of its own.
     */
    private long size;
    private int fileType;
    private long uploadTime;
    /**
     * Set by the builder to MCloudSDK.getPhoneNumber().
     */
    private String ownerId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
