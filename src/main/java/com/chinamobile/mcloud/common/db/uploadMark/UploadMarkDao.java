/*
 * SQLite store of upload marks, one row per content ID with its local path, in a database named
 * after the account. getInstance keeps one open helper and, when a different account asks, closes
 * it and opens that account's database.
 */
package com.chinamobile.mcloud.common.db.uploadMark;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Marks of the files an account uploaded, kept by content ID in one database per account. A
 * file deleted from the cloud loses its mark.
 */
public class UploadMarkDao extends SQLiteOpenHelper {

    private static final String TABLE = "upload_mark";

    private static UploadMarkDao instance;

    private final String account;

    private UploadMarkDao(Context context, String account) {
        super(context.getApplicationContext(), "UPLOAD_MARK_DB" + account, null, 1);
        this.account = account;
    }

    public static synchronized UploadMarkDao getInstance(Context context, String account) {
        // A null account is treated as the empty string, so the equals check below never meets
        // null.
        String key = account == null ? "" : account;
        if (instance == null || !instance.account.equals(key)) {
            if (instance != null) {
                instance.close();
            }
            instance = new UploadMarkDao(context, key);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(_id INTEGER primary key autoincrement, contentID text unique, localPath text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void mark(String contentId, String localPath) {
        ContentValues values = new ContentValues();
        values.put("contentID", contentId);
        values.put("localPath", localPath);
        // With the unique contentID column, CONFLICT_REPLACE drops the clashing row and inserts
        // the new one, so marking the same content ID twice keeps only the latest local path.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteById(String contentId) {
        return getWritableDatabase().delete(TABLE, "contentID=?", new String[]{contentId});
    }
}
