/*
 * Updates an existing backup record in the picture or video table of the current phone number's
 * database. updateBackupRecord gets the per-number helper, maps the type to a table name, turns
 * the FileBase into column values and updates every row whose contentID and digest both match. It
 * never inserts, so a file with no stored record leaves the table unchanged and returns false.
 */
package com.chinamobile.mcloud.sdk.album.main.backup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.sdk.album.main.backup.db.BackupContract.BackupColumns;

public class BackupDao {
    /**
     * Type 1 selects the picture table and type 3 the video table. getTableName returns null for
     * any other type.
     */
    public static boolean updateBackupRecord(Context context, int type, FileBase fileBase) {
        BackupDbHelper dbHelper = BackupDbHelper.getInstance(context,
                Preferences.getInstance(context)
                        .getPhoneNumber());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = getTableName(type);
        ContentValues values = toContentValues(fileBase);
        // Both contentID and digest must match. A file whose digest has changed matches no row,
        // and the method returns false. It returns true when at least one row was changed.
        int count = db.update(tableName, values, BackupColumns.CONTENT_ID + " =? and "
                + BackupColumns.DIGEST + " =?",
                new String[]{fileBase.getContentID(), fileBase.getDigest()});
        values.clear();
        return count > 0;
    }

    /**
     * 获取对应备份类型的表名
     */
    private static String getTableName(int type) {
        String tableName;

        switch (type) {
            case 1:
                tableName = BackupContract.PICTURE_TABLE;
                break;
            case 3:
                tableName = BackupContract.VIDEO_TABLE;
                break;
            default:
                tableName = null;
        }

        return tableName;
    }

    /**
     * getPath is written to the localPath column. The path and uploadPath columns are not set
     * here, so an update leaves them as they are. _id is never written.
     */
    private static ContentValues toContentValues(FileBase fileBase) {
        ContentValues values = new ContentValues();
        values.put(BackupColumns.BIG_THUMBNAIL_URL, fileBase.getBigThumbnailUrl());
        values.put(BackupColumns.CONTENT_ID, fileBase.getContentID());
        values.put(BackupColumns.DIGEST, fileBase.getDigest());
        values.put(BackupColumns.LOCAL_PATH, fileBase.getPath());
        values.put(BackupColumns.NAME, fileBase.getName());
        values.put(BackupColumns.PARENT_CATALOG_ID, fileBase.getParentCatalogID());
        values.put(BackupColumns.PRESENT_H_URL, fileBase.getPresentHURL());
        values.put(BackupColumns.PRESENT_L_URL, fileBase.getPresentLURL());
        values.put(BackupColumns.PRESENT_URL, fileBase.getPresentURL());
        values.put(BackupColumns.SIZE, fileBase.getSize());
        values.put(BackupColumns.THUMBNAIL_URL, fileBase.getThumbnailUrl());
        values.put(BackupColumns.UPDATE_TIME, fileBase.getUpdateTime());
        values.put(BackupColumns.TRANSFER_STATE, fileBase.getState());
        values.put(BackupColumns.FILE_TYPE, fileBase.getFileType());
        return values;
    }

}
