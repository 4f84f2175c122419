/*
 * Describes the SQLite schema for album backup records: two table names, a create statement for
 * each, and the column-name constants that BackupDao writes and BackupDbHelper.onCreate uses. The
 * two create statements list the same columns and differ only in the table name. Any column change
 * has to be made in both statements and in BackupColumns together.
 */
package com.chinamobile.mcloud.sdk.album.main.backup.db;

import android.provider.BaseColumns;

public interface BackupContract {
    public static final String PICTURE_TABLE = "album_backup_picture_table";
    public static final String VIDEO_TABLE = "album_backup_video_table";
    /**
     * Every key that BackupDao puts into ContentValues has to appear in this column list, or
     * SQLite rejects the update because the column does not exist.
     */
    static final String CREATE_PICTURE_TABLE_SQL = "create table album_backup_picture_table(" +
            "_id INTEGER primary key autoincrement," +
            "parentCatalogID text," +
            "contentID text," +
            "path text," +
            "name text," +
            "updateTime integer," +
            "size integer," +
            "bigThumbnailUrl text," +
            "thumbnailURL text," +
            "digest text," +
            "localPath text," +
            "presentHURL text," +
            "presentLURL text," +
            "presentURL text," +
            "fileType text," +
            "uploadPath text," +
            "transferstate integer)";

    final static String CREATE_VIDEO_TABLE_SQL = "create table album_backup_video_table(" +
            "_id INTEGER primary key autoincrement," +
            "parentCatalogID text," +
            "contentID text," +
            "path text," +
            "name text," +
            "updateTime integer," +
            "size integer," +
            "bigThumbnailUrl text," +
            "thumbnailURL text," +
            "digest text," +
            "localPath text," +
            "presentHURL text," +
            "presentLURL text," +
            "presentURL text," +
            "fileType text," +
            "uploadPath text," +
            "transferstate integer)";

    /**
     * Because this extends BaseColumns, _ID refers to the autoincrement "_id" primary key declared
     * above.
     */
    interface BackupColumns extends BaseColumns{
        static final String PATH = "path";
        static final String CONTENT_ID = "contentID";
        static final String NAME = "name";
        static final String UPDATE_TIME = "updateTime";
        static final String SIZE = "size";
        static final String PARENT_CATALOG_ID = "parentCatalogID";
        static final String BIG_THUMBNAIL_URL = "bigThumbnailUrl";
        static final String THUMBNAIL_URL = "thumbnailURL";
        static final String DIGEST = "digest";
        static final String LOCAL_PATH = "localPath";
        static final String PRESENT_H_URL = "presentHURL";
        static final String PRESENT_L_URL = "presentLURL";
        static final String PRESENT_URL = "presentURL";
        static final String TRANSFER_STATE = "transferstate";
        static final String FILE_TYPE = "fileType";
        static final String UPLOAD_PATH = "uploadPath";
    }
}
