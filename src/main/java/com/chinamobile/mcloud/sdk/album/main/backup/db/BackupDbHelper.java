/*
 * Keeps one shared SQLiteOpenHelper for a separate database per phone number, named
 * ALBUM_BACKUP_DB followed by the number. getInstance reuses the helper while the number stays the
 * same, and closes and replaces it when the number changes. onCreate builds the picture and video
 * tables from BackupContract.
 */
package com.chinamobile.mcloud.sdk.album.main.backup.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class BackupDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AlbumBackupSQLOpenHelper";
    private static final String DB_NAME = "ALBUM_BACKUP_DB";
    private static final int DB_VERSION = 1;
    private static BackupDbHelper instance;
    private String phoneNumber;

    private static final String UPGRADE_VERSION_KEY = "upgradeVersion";

    /**
     * Synchronized so that concurrent callers cannot build two helpers at once. A null phoneNumber
     * throws NullPointerException at equals. Switching numbers closes the previous helper, and
     * that closes its database.
     */
    public static synchronized BackupDbHelper getInstance(Context context, String phoneNumber) {
        if (null == instance || !phoneNumber.equals(instance.phoneNumber)) {
            if (null != instance) {
                instance.close();
            }

            instance = new BackupDbHelper(context,phoneNumber);
        }

        return instance;
    }

    @SuppressLint("NewApi")
    private BackupDbHelper(Context context, String phoneNumber) {
        this(context, DB_NAME + phoneNumber, null, DB_VERSION);
        this.phoneNumber = phoneNumber;
        // Opening the database here creates both tables on first use, then turns on write-ahead
        // logging on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWritableDatabase().enableWriteAheadLogging();
        }
    }

    public BackupDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BackupContract.CREATE_PICTURE_TABLE_SQL);
        db.execSQL(BackupContract.CREATE_VIDEO_TABLE_SQL);
    }

    /**
     * DB_VERSION is 1. If it were raised, this empty method would run and existing tables would
     * keep their old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
