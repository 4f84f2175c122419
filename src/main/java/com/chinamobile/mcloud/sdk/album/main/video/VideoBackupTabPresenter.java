/*
 * Specializes the shared album backup tab presenter for videos by overriding initFileType to set
 * the inherited fileType field used for this tab.
 */
package com.chinamobile.mcloud.sdk.album.main.video;

import android.content.Context;

import com.chinamobile.mcloud.sdk.album.main.base.AlbumBackupBaseTabPresenter;

public class VideoBackupTabPresenter extends AlbumBackupBaseTabPresenter {


    private static final String logTag = "VideoBackupTabPresenter";

    public VideoBackupTabPresenter(Context context) {
        super(context);
    }

    @Override
    public void initFileType() {
        // 3 is the video file type
        fileType = 3;
    }
}
