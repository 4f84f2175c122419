package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.database.info.FolderViewFileCacheTableInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's SDK database: the file cache, the transfer list and its timeline rows, plus the
 * tables other SDK parts register with {@link #addTable}. An upgrade rebuilds the tables.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper {
    private static final List<String[]> EXTRA_TABLES = new ArrayList<String[]>();

    public UserDBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** A table (name, create statement) to create in every user database. */
    public static synchronized void addTable(String name, String createSql) {
        for (String[] t : EXTRA_TABLES) {
            if (t[0].equals(name)) {
                return;
            }
        }
        EXTRA_TABLES.add(new String[]{name, createSql});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FolderViewFileCacheTableInfo.CREATE_TABLE_STR.toString());
        db.execSQL(HiCloudSdkTransListInfo.CREATE_TABLE_STR.toString());
        db.execSQL(HiCloudSdkTransListCustInfo.CREATE_TABLE_STR.toString());
        synchronized (UserDBOpenHelper.class) {
            for (String[] t : EXTRA_TABLES) {
                db.execSQL(t[1]);
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        synchronized (UserDBOpenHelper.class) {
            for (String[] t : EXTRA_TABLES) {
                db.execSQL(t[1].replaceFirst("(?i)^create table ", "create table if not exists "));
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + FolderViewFileCacheTableInfo.FOLDER_VIEW_FILE_CACHE_TABLE);
        db.execSQL("drop table if exists " + HiCloudSdkTransListInfo.SDK_HICLOUD_TRANSLIST_TABLE);
        db.execSQL("drop table if exists " + HiCloudSdkTransListCustInfo.SDK_HICLOUD_TRANSLIST_CUST_TABLE);
        synchronized (UserDBOpenHelper.class) {
            for (String[] t : EXTRA_TABLES) {
                db.execSQL("drop table if exists " + t[0]);
            }
        }
        onCreate(db);
    }
}
