/*
 * Serializable carrier for one cloud file, or one date header row, passed between the album,
 * viewer and transfer screens. viewType picks the row kind and defaults to 2, so a new object is a
 * file row unless a caller switches it to 1 and sets date. All other fields are plain values
 * behind getters and setters.
 */
package com.chinamobile.mcloud.common.entity;

import java.io.Serializable;

/**
 * A cloud file as the album, viewer and transfer screens pass it around. viewType 1 marks a date
 * header of the album list (with its date), 2 a file. fileType is "1" for a picture, "3" for a
 * video.
 */
public class FileBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public rather than behind accessors, so callers read and set it directly; the default of 2
     * means a newly built object counts as a file row.
     */
    public int viewType = 2;

    /**
     * Only meaningful on a header row (viewType 1); on a file row it stays null unless a caller
     * sets it.
     */
    public String date;
    private String contentID;
    private String parentCatalogID;
    private String name;
    private String path;
    /**
     * The local, upload and download paths are separate fields set independently; nothing here
     * derives one from another.
     */
    private String localPath;
    private String uploadPath;
    private String downloadPath;
    private String bigThumbnailUrl;
    private String thumbnailUrl;
    /**
     * The three present URLs are independent strings, and this class does not choose between them.
     */
    private String presentURL;
    private String presentHURL;
    private String presentLURL;
    private String digest;
    /**
     * Held as a string, so the codes "1" and "3" must be compared with equals, not ==.
     */
    private String fileType;
    /**
     * size and updateTime are longs that default to 0, which is also what an unset value reads as.
     */
    private long size;
    private long updateTime;
    private int state;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getParentCatalogID() {
        return parentCatalogID;
    }

    public void setParentCatalogID(String parentCatalogID) {
        this.parentCatalogID = parentCatalogID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public void setPresentURL(String presentURL) {
        this.presentURL = presentURL;
    }

    public String getPresentHURL() {
        return presentHURL;
    }

    public void setPresentHURL(String presentHURL) {
        this.presentHURL = presentHURL;
    }

    public String getPresentLURL() {
        return presentLURL;
    }

    public void setPresentLURL(String presentLURL) {
        this.presentLURL = presentLURL;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
