/*
 * Maps each preset folder path to the catalog ID the server returned for it. Each method first
 * runs the create statement, so either one can be called first on a fresh database. The unique
 * presetID, together with delete-then-insert, keeps one row per preset path. A lookup returns the
 * catalog ID, or null when the path has not been saved.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

/**
 * The preset folders already looked up: preset path to the catalog ID the server gave for it
 * (table HiCloudSdkFolderPreset of the user's database).
 */
public final class HiCloudSdkFolderPresetTableDb {
    public static final String TABLE = "HiCloudSdkFolderPreset";
    /**
     * The unique constraint on presetID is why insertFolderPreset deletes before it inserts.
     */
    private static final String CREATE = "create table if not exists " + TABLE
            + "(_id INTEGER primary key autoincrement, presetID text unique, catalogID text, catalogName text)";

    private HiCloudSdkFolderPresetTableDb() {
    }

    public static String queryCatalogIdByPresetId(Context context, String presetPath) {
        UserDBUtils.execSQL(context, CREATE);
        Cursor c = UserDBUtils.query(context, TABLE, new String[]{"catalogID"}, "presetID=?", new String[]{presetPath},
                null, null, null);
        try {
            // Gives null when the path has no row. The cursor is closed in every case.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void insertFolderPreset(Context context, CatalogInfo info, String presetPath) {
        UserDBUtils.execSQL(context, CREATE);
        // Removes any earlier row for this path, so saving again replaces it instead of breaking
        // the unique constraint.
        UserDBUtils.delete(context, TABLE, "presetID=?", new String[]{presetPath});
        ContentValues v = new ContentValues();
        v.put("presetID", presetPath);
        v.put("catalogID", info.catalogID);
        v.put("catalogName", info.catalogName);
        UserDBUtils.insert(context, TABLE, v);
    }
}
