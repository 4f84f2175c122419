/*
 * Serializable holder for one photo album, filled in through setters: its id, its display name and
 * the list of PhotoEntity items.
 */
package com.melrolix.library.jsinterface.utils.thumbnail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相簿实体类：相簿ID、名称及其中的照片
 */
public class BucketEntity implements Serializable {

    private String bucketId;
    private String bucketName;
    /**
     * This stays null until setPhotoList is called. Serializing the bucket also serializes every
     * PhotoEntity in the list, so that class must be Serializable too.
     */
    private ArrayList<PhotoEntity> photoList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public ArrayList<PhotoEntity> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoEntity> photoList) {
        this.photoList = photoList;
    }
}
