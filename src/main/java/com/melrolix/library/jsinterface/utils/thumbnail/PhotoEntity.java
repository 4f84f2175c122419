/*
 * Serializable holder for one media store image, with string fields that MediaStoreManager fills
 * directly from cursor columns. It has no logic beyond getters and setters, so values are stored
 * exactly as given, nulls included.
 */
package com.melrolix.library.jsinterface.utils.thumbnail;

import java.io.Serializable;

/**
 * 相簿中照片实体类
 */
public class PhotoEntity implements Serializable {

    /**
     * This value is matched as a string against the thumbnail map's image ID keys.
     */
    private String photoID;//图片全局ID
    /**
     * MediaStoreManager uses this value as the HashMap key that groups photos into buckets.
     */
    private String photoBucketID;//相簿ID
    private String photoBucketName;//相簿名称
    private String photoDisplayName;//图片展示名称
    private String photoPath;//图片文件路径
    /**
     * The size and both dates are kept as the raw cursor strings, so callers must parse them
     * before doing arithmetic or comparing them as numbers.
     */
    private String photoSize;//图片大小
    private String photoAddDate;//添加时间
    private String photoModifiedDate;//修改时间
    /**
     * This stays null unless MediaStoreManager found a thumbnail row for this photo whose file
     * exists.
     */
    private String thumbnailPath;//缩微图文件路径

    public String getPhotoID() {
        return photoID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }

    public String getPhotoBucketID() {
        return photoBucketID;
    }

    public void setPhotoBucketID(String photoBucketID) {
        this.photoBucketID = photoBucketID;
    }

    public String getPhotoBucketName() {
        return photoBucketName;
    }

    public void setPhotoBucketName(String photoBucketName) {
        this.photoBucketName = photoBucketName;
    }

    public String getPhotoDisplayName() {
        return photoDisplayName;
    }

    public void setPhotoDisplayName(String photoDisplayName) {
        this.photoDisplayName = photoDisplayName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

    public String getPhotoAddDate() {
        return photoAddDate;
    }

    public void setPhotoAddDate(String photoAddDate) {
        this.photoAddDate = photoAddDate;
    }

    public String getPhotoModifiedDate() {
        return photoModifiedDate;
    }

    public void setPhotoModifiedDate(String photoModifiedDate) {
        this.photoModifiedDate = photoModifiedDate;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
