/*
 * Reads local images and videos from the Android MediaStore external content provider and groups
 * them by bucket, the media folder. One shared instance holds a context. The folder listings scan
 * every row with a positive size, newest first, and keep the first row seen for each bucket. For
 * each bucket a private fill helper runs a second query that sets the item count and up to limit
 * preview paths. Other methods return all items of one bucket or count the images in it. Every
 * query closes its cursor in finally and catches any exception, keeping whatever was gathered
 * before it.
 */
package com.chinamobile.mcloud.sdk.album.image;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.album.upload.model.LocalMediaFolder;
import com.chinamobile.mcloud.sdk.album.upload.model.LocalMediaItem;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMediaManager {

    /**
     * Passed as limit, a value of 2 gives each folder at most two preview paths.
     */
    public static final int DEFAULT_LIMIT = 2;

    private static final String TAG = "LocalMediaManager";

    public final int minLimit = 1;

    private Context context;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocalMediaManager instance = null;

    private LocalMediaManager(Context context) {
        if (context == null) {
            throw new NullPointerException("searchLocalImageCatalog context params can't be null");
        }

        // An Activity is swapped for its application context so the long-lived singleton does not
        // keep the Activity alive. Other context types are kept as given.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

    }

    /**
     * The context is only used when the first instance is created. Later calls return that
     * instance and ignore the argument, even a null one.
     */
    public static LocalMediaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalMediaManager.class) {
                if (instance == null) {
                    instance = new LocalMediaManager(context);
                }
            }
        }
        return instance;
    }

    public List<LocalMediaFolder> listImageFolders(int limit) {
        Logger.d(TAG, "searchLocalImageCatalog: ");
        List<LocalMediaFolder> resultList = new ArrayList<>();
        String[] mediaColumns = new String[]{MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        // 查询全部条目，在下方按相册id去重分组
        String selection = MediaStore.Images.Media.SIZE + ">0";
        // Holds bucket IDs already emitted, so each bucket produces one folder.
        Set<String> seenBuckets = new HashSet<>();
        // With newest first, the first row kept for each bucket is its most recently modified
        // image. Folders therefore come out ordered by their newest image.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor mediaCursor = null;

        try {
            mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns, selection, null, sortOrder);
            if (mediaCursor != null) {
                mediaCursor.moveToFirst();
                // In a do-while, continue jumps to the moveToNext condition, so skipped rows still
                // advance the cursor. On an empty cursor the first read throws, and the catch
                // below returns the empty list.
                do {
                    LocalMediaFolder item = new LocalMediaFolder();
                    String bucket_id = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String path = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // Set.add returns false for a bucket already present, which skips that row.
                    // Rows with an empty path are dropped before the bucket is recorded, so a
                    // bucket can still be listed from a later row that has a path.
                    if (!seenBuckets.add(bucket_id)) {
                        continue;
                    }
                    String name = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Without a display name, the last path segment is used. For example,
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                        String[] paths = path.split("/");
                        if (paths.length > 0) {
                            name = paths[paths.length - 1];
                        }
                    }
                    // Only these two exact bucket names are replaced, by "Camera" and
                    // "Screenshot". All other names are kept.
                    if ("我的相机".equals(name)) {
                        name = "Camera";
                    }
                    if ("屏幕截图".equals(name)) {
                        name = "Screenshot";
                    }
                    item.setBucketId(bucket_id);
                    item.setName(name);
                    item.setCount(path);
                    // One extra query per bucket sets the real count and previews, so N buckets
                    // cost N + 1 queries.
                    fillImageFolder(item, bucket_id, limit);
                    resultList.add(item);
                } while (mediaCursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception stops the scan, but folders added before it are still returned.
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }


        return resultList;
    }

    /**
     * Runs a bucket-only query, newest first, to fill the folder's count and preview paths.
     */
    private void fillImageFolder(LocalMediaFolder folder, String bucket_id, int limit) {
        Logger.d(TAG, "getImageCatalogAvatarAndContentCount");
        Cursor mediaCursor = null;
        try {
            String[] mediaColumns = new String[]{MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";

            mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns, selection, new String[]{bucket_id}, orderBy);

            if (mediaCursor != null) {
                mediaCursor.moveToFirst();
                List<String> previewList = new ArrayList<>();
                // The count covers every row in the bucket, with no size filter, so it can differ
                // from the rows the listing scanned.
                int length = mediaCursor.getCount();
                folder.setCount(String.valueOf(length));

                int i = 0;
                // One path is added before limit is checked, so a limit of 1 or less still gives
                // one preview. For example, 5 images with limit 2 give count "5" and the two
                // newest paths.
                do {
                    previewList.add(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    i++;
                    if (i >= limit) {
                        break;
                    }
                } while (mediaCursor.moveToNext());

                // Previews are set only when the cursor is non-null and the loop completes.
                // Otherwise the folder keeps its earlier preview list.
                folder.setPreviewList(previewList);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) mediaCursor.close();
        }
    }

    /**
     * 根据本地相册id查询图片数量
     *
     * @param bucket_id 本地相册id
     * @return 图片数量
     */
    public int getImageCount(String bucket_id) {
        // Only the row count matters here, so the projection is null. The result is 0 when the
        // provider returns no cursor or the query fails.
        Logger.d(TAG, "getImageCount");
        Cursor mediaCursor = null;
        int length = 0;
        try {
            String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, new String[]{bucket_id}, null);
            if (mediaCursor != null) {
                length = mediaCursor.getCount();
            }

        } catch (Exception e) {
            Logger.e(TAG, "getImageCount : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
        return length;
    }

    /**
     * 根据catalog id获取Catalog内的所有图片
     *
     * @param id 本地相册id
     */
    public ArrayList<LocalMediaItem> listImagesInFolder(String id) {
        // Returns every image in one bucket, newest first, as a LocalMediaItem per row.
        Logger.d(TAG, "getImageFromCatalog");
        Logger.d(TAG, id);
        ArrayList<LocalMediaItem> list = new ArrayList<>();
        Cursor mediaCursor = null;
        try {
            String[] mediaColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED};
            String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc   ";
            mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns, selection,
                    new String[]{id}, sortOrder);
            if (mediaCursor != null) {
                mediaCursor.moveToFirst();
                do {
                    LocalMediaItem item = new LocalMediaItem();
                    item.setId(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                    item.setPath(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    item.setName(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                    // Size and modification date are read as long values. MediaStore's
                    // DATE_MODIFIED is seconds since the epoch.
                    item.setSize(mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                    item.setDateModified(mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
                    list.add(item);
                } while (mediaCursor.moveToNext());
            }

        } catch (Exception e) {
            // A failure partway through returns the items read before it, and an empty bucket
            // returns an empty list.
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) mediaCursor.close();
        }
        return list;
    }

    /**
     * Video counterpart of listImageFolders, using the same bucket grouping. Only the camera
     * name is mapped, so screenshot buckets keep their own name.
     */
    public List<LocalMediaFolder> listVideoFolders(int limit) {
        // Uses the same scan as listImageFolders, run against the video table.
        Logger.d(TAG, "searchLocalVideoCatalog: ");
        List<LocalMediaFolder> resultList = new ArrayList<>();
        String[] columns = new String[]{MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};

        Cursor mediaCursor = null;
        try {
            // 查询全部条目，在下方按相册id去重分组
            String selection = MediaStore.Video.Media.SIZE + ">0";
            // Deduplicates buckets just as the image scan does. Rows are newest first, so each
            // kept row is its bucket's latest video.
            Set<String> seenBuckets = new HashSet<>();
            String orderby = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            mediaCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    selection, null, orderby);
            if (mediaCursor != null) {
                mediaCursor.moveToFirst();
                do {
                    LocalMediaFolder item = new LocalMediaFolder();
                    String bucket_id = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                    String path = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // continue moves on to moveToNext, so rows without a path are skipped rather
                    // than re-read.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    if (!seenBuckets.add(bucket_id)) {
                        continue;
                    }
                    String name = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                        String[] paths = path.split("/");
                        if (paths.length > 0) {
                            name = paths[paths.length - 1];
                        }
                    }
                    if ("我的相机".equals(name)) {
                        name = "Camera";
                    }
                    item.setBucketId(bucket_id);
                    item.setName(name);
                    item.setCount(path);
                    // Overwrites the count and sets up to limit preview paths through a second
                    // query for this bucket.
                    fillVideoFolder(item, bucket_id, limit);
                    resultList.add(item);
                } while (mediaCursor.moveToNext());
            }
        } catch (Exception e) {
            // Folders built before a failure are still returned.
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }


        return resultList;
    }

    /**
     * 根据catalog id获取Catalog内视频的数量和封面路径
     */
    private void fillVideoFolder(LocalMediaFolder folder, String bucket_id, int limit) {
        // Sets the folder's video count and up to limit of its newest paths.
        Logger.d(TAG, "getVideoCatalogAvatarAndContentCount");
        Cursor mediaCursor = null;
        try {
            String[] mediaColumns = new String[]{MediaStore.Video.Media.DATA};
            String selection = MediaStore.Video.Media.BUCKET_ID + "=?";
            String orderBy = MediaStore.Video.Media.DATE_MODIFIED + " desc ";
            mediaCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                    selection, new String[]{bucket_id}, orderBy);

            if (mediaCursor != null) {
                mediaCursor.moveToFirst();

                List<String> previewList = new ArrayList<>();

                // Counts all videos in the bucket, including zero-size ones that the listing
                // skips.
                int length = mediaCursor.getCount();
                folder.setCount(String.valueOf(length));
                int i = 0;
                // At least one path is taken before limit applies. For example, limit 2 over 3
                // videos gives the two newest paths.
                do {
                    previewList.add(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    i++;
                    if (i >= limit) {
                        break;
                    }
                } while (mediaCursor.moveToNext());

                folder.setPreviewList(previewList);
            }
            // Logs the count after filling, so it shows the per-bucket total.
            Logger.d(TAG, "folder  name: " + folder.getName() + " length : " + folder.getCount());

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }

    }

    /**
     * 根据catalog id获取Catalog内的所有视频
     *
     * @param id 本地相册id
     */
    public ArrayList<LocalMediaItem> listVideosInFolder(String id) {
        // Returns every video in one bucket, newest first.
        Logger.d(TAG, "getVideoFromCatalog");
        Logger.d(TAG, id);
        ArrayList<LocalMediaItem> list = new ArrayList<>();
        Cursor mediaCursor = null;
        try {
            String[] columns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED};
            String selection = MediaStore.Video.Media.BUCKET_ID + "=?";
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc  ";

            mediaCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection,
                    new String[]{id}, sortOrder);

            if (mediaCursor != null) {
                mediaCursor.moveToFirst();
                do {
                    LocalMediaItem item = new LocalMediaItem();
                    item.setId(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    item.setPath(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    item.setName(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    item.setSize(mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    item.setDateModified(mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
                    list.add(item);
                } while (mediaCursor.moveToNext());

            }

        } catch (Exception e) {
            // Items read before a failure are returned, and an empty bucket yields an empty list.
            Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (mediaCursor != null) mediaCursor.close();
        }
        return list;
    }

}
