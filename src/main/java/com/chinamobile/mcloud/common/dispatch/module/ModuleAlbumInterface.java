/*
 * Album module entry points for other modules: opening its launcher, backup and image-browse
 * screens, and recording one file in its backup database.
 */
package com.chinamobile.mcloud.common.dispatch.module;

import android.content.Context;
import android.os.Bundle;

import com.chinamobile.mcloud.common.entity.FileBase;

public interface ModuleAlbumInterface {
    void startAlbumLauncher(Context context);

    void startAlbumBackupActivity(Context context);

    void startImageBrowseActvity(Context context, Bundle bundle, String launch_from);

    void updateAlbumBackupDB(Context context, int backup_type, FileBase file);
}
