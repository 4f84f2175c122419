package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.database.info.FolderViewFileCacheTableInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListInfo;

/**
 * One user's SDK database: the file cache, the transfer list and its timeline rows. Other SDK
 * parts create their own tables in it when first used. An upgrade rebuilds the tables.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper {

    public UserDBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FolderViewFileCacheTableInfo.CREATE_TABLE_STR.toString());
        db.execSQL(HiCloudSdkTransListInfo.CREATE_TABLE_STR.toString());
        db.execSQL(HiCloudSdkTransListCustInfo.CREATE_TABLE_STR.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + FolderViewFileCacheTableInfo.FOLDER_VIEW_FILE_CACHE_TABLE);
        db.execSQL("drop table if exists " + HiCloudSdkTransListInfo.SDK_HICLOUD_TRANSLIST_TABLE);
        db.execSQL("drop table if exists " + HiCloudSdkTransListCustInfo.SDK_HICLOUD_TRANSLIST_CUST_TABLE);
        onCreate(db);
    }
}
