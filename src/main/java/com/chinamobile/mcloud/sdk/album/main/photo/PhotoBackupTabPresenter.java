/*
 * Presenter for the picture tab. Loading, caching, display and broadcast handling all come from
 * AlbumBackupBaseTabPresenter, and this class only sets file type 1, which selects the
 * pictureFiles cache.
 */
package com.chinamobile.mcloud.sdk.album.main.photo;

import android.content.Context;

import com.chinamobile.mcloud.sdk.album.main.base.AlbumBackupBaseTabPresenter;

public class PhotoBackupTabPresenter extends AlbumBackupBaseTabPresenter {
    private static final String TAG = "PhotoBackupTabPresenter";


    public PhotoBackupTabPresenter(Context context) {
        super(context);
    }


    @Override
    public void initFileType() {

        fileType = 1;

    }
}
