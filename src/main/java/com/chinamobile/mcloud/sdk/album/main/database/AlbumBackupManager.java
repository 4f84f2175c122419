package com.chinamobile.mcloud.sdk.album.main.database;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.album.main.backup.db.BackupDbHelper;
import com.huawei.tep.utils.Logger;

/**
 * Sets the album backup up for an account: keeps who it is for and opens that account's backup
 * database, which the album tabs read and write.
 */
public class AlbumBackupManager {

    private static final String TAG = "AlbumBackupManager";

    private final Context context;

    private String phoneNumber;

    public AlbumBackupManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(String phoneNumber, String appId, String province, int backupType, Object listener) {
        Logger.i(TAG, "init " + phoneNumber + " province:" + province + " type:" + backupType);
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.e(TAG, "init without an account");
            return;
        }
        this.phoneNumber = phoneNumber;
        BackupDbHelper.getInstance(context, phoneNumber);
    }
}
