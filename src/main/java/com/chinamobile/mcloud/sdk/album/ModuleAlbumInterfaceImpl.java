/*
 * Forwards the album module's entry points to the album SDK. Two methods open an activity through
 * an explicit intent started from the given context. The image viewer call is passed to
 * ImageAndVideoViewer.startViewer, and the backup record update to BackupDao.updateBackupRecord.
 * The class keeps no state beyond its log tag.
 */
package com.chinamobile.mcloud.sdk.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.mcloud.common.dispatch.module.ModuleAlbumInterface;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.sdk.album.launcher.AlbumBackupLauncherActivity;
import com.chinamobile.mcloud.sdk.album.main.AlbumBackupActivity;
import com.chinamobile.mcloud.sdk.album.main.backup.db.BackupDao;
import com.chinamobile.mcloud.sdk.album.viewer.ImageAndVideoViewer;
import com.huawei.tep.utils.Logger;

public class ModuleAlbumInterfaceImpl implements ModuleAlbumInterface {
    private final String TAG = "ModuleAlbumInterfaceImpl";

    @Override
    public void startAlbumLauncher(Context context) {
        Logger.i(TAG, "startAlbumLauncher");
        Intent intent = new Intent(context, AlbumBackupLauncherActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startAlbumBackupActivity(Context context) {
        Logger.i(TAG, "startAlbumBackupActivity");
        Intent intent = new Intent(context, AlbumBackupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startImageBrowseActvity(Context context, Bundle bundle, String launch_from) {
        // The bundle and launch_from value go through unchanged, so the viewer alone decides how
        // they are read.
        ImageAndVideoViewer.startViewer(context, bundle, launch_from);
    }

    @Override
    public void updateAlbumBackupDB(Context context, int backup_type, FileBase file) {
        // backup_type and file are passed through as given, and any validation happens inside
        // BackupDao.
        BackupDao.updateBackupRecord(context, backup_type, file);
    }


}
