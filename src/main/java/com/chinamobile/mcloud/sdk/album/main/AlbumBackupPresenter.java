/*
 * Wraps an AlbumBackupViewController built with the given tab style, hands its view to screens and
 * passes destruction on to it. The constructor also runs a one-time database setup.
 */
package com.chinamobile.mcloud.sdk.album.main;

import android.content.Context;
import android.view.View;

import com.chinamobile.mcloud.common.record.core.RecordPackageUtils;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.sdk.album.main.backup.db.BackupDbHelper;
import com.chinamobile.mcloud.sdk.album.main.view.AlbumBackupViewController;
import com.chinamobile.mcloud.sdk.album.main.view.TabStyle;
import com.huawei.tep.utils.Logger;

public class AlbumBackupPresenter {
    private final String TAG = "AlbumBackupPresenter";
    private Context context;
    private AlbumBackupViewController view;

    public AlbumBackupPresenter(Context context, TabStyle style) {
        this.context = context;
        view = new AlbumBackupViewController(context, style);
        initDatabase();
    }

    public View getView() {
        // Records a user visit event each time it is called, then returns the controller's view.
        RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.album.visit.user").finishSimple(context, true);

        return view.getView();
    }

    private void initDatabase() {
        // Guarded by a stored flag. The first time, the backup database for the stored phone
        // number is obtained and closed, then the flag is set so later presenters skip this step.
        if (!Preferences.getInstance(context).getBooleanValue("key_album_backup_db_statue", false)) {
            BackupDbHelper.getInstance(context, Preferences.getInstance(context).getPhoneNumber()).close();
            Preferences.getInstance(context).putBooleanValue("key_album_backup_db_statue", true);
        }
    }

    void onViewDestroyed() {
        Logger.i(TAG, "onDestroy");
        view.onDestroy();
    }

}
