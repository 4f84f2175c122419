/*
 * Holds the column names and the create statement for the table that caches folder listings. The
 * columns record each entry's parent catalog, content id, name, sort, size, type, thumbnail URL,
 * times, digest, etag, version and remote full path. The string constants are meant to be used as
 * column keys in ContentValues and in query projections.
 */
package com.huawei.mcs.base.database.info;

public class FolderViewFileCacheTableInfo {
    public static final String FOLDER_VIEW_FILE_CACHE_TABLE = "HiCloudSdkFileCache";

    /**
     * The "_id" name matches the row-id column that Android cursor adapters expect.
     */
    public static final String ID = "_id";

    public static final String PARENT_CATALOG_ID = "parentCatalogID";

    public static final String CONTENT_ID = "contentID";

    public static final String CONTENT_NAME = "contentName";

    public static final String CONTENT_SORT = "contentSort";

    public static final String CONTENT_SIZE = "contentSize";

    public static final String CONTENT_TYPE = "contentType";

    public static final String THUMBNAIL_URL = "thumbnailURL";

    public static final String UPDATE_TIME = "updateTime";

    public static final String UPLOAD_TIME = "uploadTime";

    public static final String DIGEST = "digest";

    public static final String FILE_ETAG = "fileEtag";

    public static final String FILE_VERSION = "fileVersion";

    public static final String REMOTE_FULLPATH = "remoteFullpath";

    /**
     * RESERVER1 to RESERVER9 are spare text columns. They are part of the created table but carry
     * no meaning in this class.
     */
    public static final String RESERVER1 = "Reserver1";

    public static final String RESERVER2 = "Reserver2";

    public static final String RESERVER3 = "Reserver3";

    public static final String RESERVER4 = "Reserver4";

    public static final String RESERVER5 = "Reserver5";

    public static final String RESERVER6 = "Reserver6";

    public static final String RESERVER7 = "Reserver7";

    public static final String RESERVER8 = "Reserver8";

    public static final String RESERVER9 = "Reserver9";

    /**
     * Builds one create-table statement with an autoincrement _id key. contentSize and contentType
     * are integer columns and every other column is text. The constant is a StringBuffer, so
     * callers must turn it into a String before passing it to SQLite.
     */
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ")
            .append(FOLDER_VIEW_FILE_CACHE_TABLE).append("(")
            .append(ID).append(" INTEGER").append(" primary key autoincrement,")
            .append(CONTENT_ID).append(" text,")
            .append(PARENT_CATALOG_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,")
            .append(CONTENT_SORT).append(" text,")

            .append(CONTENT_SIZE).append(" integer,")
            .append(CONTENT_TYPE).append(" integer,")

            .append(THUMBNAIL_URL).append(" text,")
            .append(UPDATE_TIME).append(" text,")
            .append(UPLOAD_TIME).append(" text,")

            .append(DIGEST).append(" text,")
            .append(FILE_ETAG).append(" text,")
            .append(FILE_VERSION).append(" text,")
            
            .append(REMOTE_FULLPATH).append(" text,")
            
            .append(RESERVER1).append(" text,")
            .append(RESERVER2).append(" text,")
            .append(RESERVER3).append(" text,")
            .append(RESERVER4).append(" text,")
            .append(RESERVER5).append(" text,")
            .append(RESERVER6).append(" text,")
            .append(RESERVER7).append(" text,")
            .append(RESERVER8).append(" text,")
            .append(RESERVER9).append(" text)");
}
