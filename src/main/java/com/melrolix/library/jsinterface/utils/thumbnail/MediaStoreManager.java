/*
 * Reads image rows and thumbnail rows from the device media store and turns them into photo
 * records grouped into albums keyed by bucket ID. Each public scan starts from scratch and nothing
 * is cached between calls. scanMediaStoreImages queries thumbnails and images, drops images whose
 * file is gone, and attaches an existing thumbnail path by image ID. scanMediaStoreBucketMap
 * groups that list by bucket, and scanMediaStoreBucketList flattens the map into a list.
 */
package com.melrolix.library.jsinterface.utils.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaStoreManager {

    private Context context;
    /**
     * Taken once from the constructor's context and reused for both the image query and the
     * thumbnail query.
     */
    private ContentResolver resolver;

    public MediaStoreManager(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Bucket order follows HashMap iteration, not date order, but each bucket's photo list keeps
     * the newest-first order from scanMediaStoreImages.
     */
    public ArrayList<BucketEntity> scanMediaStoreBucketList() {
        ArrayList<BucketEntity> bucketList = new ArrayList<>();

        Map<String, BucketEntity> loadPhotoBucketMap = scanMediaStoreBucketMap();
        for (Map.Entry<String, BucketEntity> stringPhotoBucketEntityEntry : loadPhotoBucketMap.entrySet()) {
            BucketEntity entity = stringPhotoBucketEntityEntry.getValue();
            bucketList.add(entity);
        }
        return bucketList;
    }

    /**
     * The first photo seen for a bucket ID creates the bucket and fixes its name, and later photos
     * are appended. For example, photos with bucket IDs A, B, A give two buckets, with A holding
     * the first and third photo in that order. Photos with a null bucket ID also share one bucket,
     * since HashMap accepts a null key.
     */
    public HashMap<String, BucketEntity> scanMediaStoreBucketMap() {
        HashMap<String, BucketEntity> bucketMap = new HashMap<>();
        ArrayList<PhotoEntity> loadPhotoList = scanMediaStoreImages();
        for (int i = 0; i < loadPhotoList.size(); i++) {
            PhotoEntity photo = loadPhotoList.get(i);
            BucketEntity bucket = bucketMap.get(photo.getPhotoBucketID());
            if (bucket == null) {
                bucket = new BucketEntity();
                bucket.setBucketId(photo.getPhotoBucketID());
                bucket.setBucketName(photo.getPhotoBucketName());
                bucket.setPhotoList(new ArrayList<PhotoEntity>());
                bucketMap.put(photo.getPhotoBucketID(), bucket);
            }
            bucket.getPhotoList().add(photo);
        }
        Log.i(TagConst.TAG, "MediaStoreManager-scanMediaStoreBucket-相簿的数量：" + bucketMap.size());
        return bucketMap;
    }

    /**
     * Returns every image row whose file still exists, newest added first, with a thumbnail path
     * filled in where one could be matched.
     */
    public ArrayList<PhotoEntity> scanMediaStoreImages() {
        HashMap<String, String> thumbnailList = scanThumbnail();
        ArrayList<PhotoEntity> photoList = scanPhoto();
        // 删除文件已不存在的照片
        Iterator<PhotoEntity> photoIterator = photoList.iterator();
        while (photoIterator.hasNext()) {
            PhotoEntity photo = photoIterator.next();
            if (!new File(photo.getPhotoPath()).exists()) {
                Log.i(TagConst.TAG, "MediaStoreManager-scanMediaStoreImages-发现图片文件不存在从列表中删除：" + photo.getPhotoPath());
                photoIterator.remove();
            }
        }
        Log.i(TagConst.TAG, "MediaStoreManager-scanMediaStoreImages-过滤完成后原图的数量：" + photoList.size());
        int matchCount = 0;// 记录能够匹配到缩微图的原图个数
        for (int i = 0; i < photoList.size(); i++) {
            String photoID = photoList.get(i).getPhotoID();
            // A photo whose ID has no thumbnail row, or whose thumbnail file is missing, keeps a
            // null thumbnail path. matchCount counts only the photos that received a path.
            if (thumbnailList.containsKey(photoID)) {
                String photoPath = thumbnailList.get(photoID);
                if (new File(photoPath).exists()) {
                    photoList.get(i).setThumbnailPath(photoPath);
                    matchCount++;
                }
            }
        }
        Log.i(TagConst.TAG, "MediaStoreManager-scanMediaStoreImages-能够匹配到缩微图的原图数量：" + matchCount);
        return photoList;
    }

    private ArrayList<PhotoEntity> scanPhoto() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE
        };
        // No selection is given, so all external image rows are returned, sorted by DATE_ADDED
        // descending.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        Log.i(TagConst.TAG, "MediaStoreManager-scanPhoto-查询数据库总数量：" + cursor.getCount());
        ArrayList<PhotoEntity> photoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Every column is read as a string, including the numeric ID, size and dates. This
            // lets the ID match the string keys that scanThumbnail stores from IMAGE_ID.
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String bucketname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String addDate = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            String modifiedDate = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            PhotoEntity photo = new PhotoEntity();
            photo.setPhotoID(imageId);
            photo.setPhotoBucketID(bucketId);
            photo.setPhotoBucketName(bucketname);
            photo.setPhotoDisplayName(displayName);
            photo.setPhotoPath(path);
            photo.setPhotoSize(size);
            photo.setPhotoAddDate(addDate);
            photo.setPhotoModifiedDate(modifiedDate);
            photoList.add(photo);
        }
        // Closed only after the loop has copied every row into PhotoEntity objects, which hold no
        // reference to the cursor.
        cursor.close();
        return photoList;
    }

    private HashMap<String, String> scanThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.WIDTH, MediaStore.Images.Thumbnails.HEIGHT};
        // The rows come back unordered, which matters only when several thumbnails share an image
        // ID.
        Cursor thumbnailsCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        HashMap<String, String> thumbnailMap = new HashMap<>();
        while (thumbnailsCursor.moveToNext()) {
            String thumbnailPath = thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            String imageId = thumbnailsCursor.getString(thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
            // Rows with a null or empty path are skipped. If several rows have the same image ID,
            // the last one read overwrites the earlier ones.
            if (!TextUtils.isEmpty(thumbnailPath)) {
                thumbnailMap.put(imageId, thumbnailPath);
            }
        }
        thumbnailsCursor.close();
        Log.i(TagConst.TAG, "MediaStoreManager-scanThumbnail-缩微图数量：" + thumbnailMap.size());
        return thumbnailMap;
    }
}
