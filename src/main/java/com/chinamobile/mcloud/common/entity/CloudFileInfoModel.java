/*
 * Serializable holder for one cloud catalog or file entry as a list shows it, filled field by
 * field through setters. Flags such as moved and tombstoned are ints and etag is a long, so any
 * field left unset reads as 0 or false.
 */
package com.chinamobile.mcloud.common.entity;

import java.io.Serializable;

/**
 * A cloud folder or file as a list shows it.
 */
public class CloudFileInfoModel implements Serializable {

    /**
     * With a fixed ID, adding a field does not by itself make earlier serialized objects
     * unreadable; removing or retyping a field still can.
     */
    private static final long serialVersionUID = 1L;

    private String fileID;
    private boolean isFolder;
    private String name;
    private String parentCatalogID;
    private long updateTime;
    private int fixedDir;
    private boolean shared;
    private int contentType;
    /**
     * etagChangeFlag is stored apart from etag; setting one never changes the other.
     */
    private long etag;
    private int moved;
    private int tombstoned;
    private boolean etagChangeFlag;
    private int shareType;

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCatalogID(String parentCatalogID) {
        this.parentCatalogID = parentCatalogID;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFixedDir(int fixedDir) {
        this.fixedDir = fixedDir;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEtag(long etag) {
        this.etag = etag;
    }

    public int getMoved() {
        return moved;
    }

    public void setMoved(int moved) {
        this.moved = moved;
    }

    public void setTombstoned(int tombstoned) {
        this.tombstoned = tombstoned;
    }

    public void setEtagChangeFlag(boolean etagChangeFlag) {
        this.etagChangeFlag = etagChangeFlag;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
