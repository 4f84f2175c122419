/*
 * Assembles the album backup screen. It inflates the container layout, fills the tab bar from a
 * ViewStub in the chosen TabStyle, and registers a photo presenter and a video presenter under
 * string keys in a TabPresenterManager. Tab clicks switch presenters by key, the photo presenter
 * is shown first, and onDestroy hands shutdown to the manager.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.chinamobile.mcloud.common.base.tabpresenter.TabPresenterContainer;
import com.chinamobile.mcloud.common.base.tabpresenter.TabPresenterManager;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.main.photo.PhotoBackupTabPresenter;
import com.chinamobile.mcloud.sdk.album.main.video.VideoBackupTabPresenter;
import com.huawei.tep.utils.Logger;

public class AlbumBackupViewController {
    private Context context;
    private View rootView;
    private TabBarController tabBarController;

    private TabPresenterManager presenterManager;
    private PhotoBackupTabPresenter photoPresenter;
    private VideoBackupTabPresenter videoPresenter;

    private TabPresenterContainer presenterContainer;

    private final static String photoTabKey = "tab_photo_backup";
    private final static String videoTabKey = "tab_video_backup";
    public final static int TAB_COUNT = 4;

    private final String logTag = "AlbumBackupViewController";

    /**
     * The tab bar is built before presenterManager exists. This works because its listener reads
     * presenterManager only when a tab is clicked, and setupPresenters runs before this
     * constructor returns.
     */
    public AlbumBackupViewController(Context context, TabStyle tabStyle) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.mcloud_sdk_album_album_display_widget, null);
        setupTabBar(tabStyle);
        setupPresenters();
    }

    private void setupTabBar(TabStyle tabStyle) {
        // TabBarController inflates the stub inside its own constructor, so the bar exists once
        // this call returns.
        tabBarController = new TabBarController(context, tabStyle,
                (ViewStub) rootView.findViewById(R.id.album_backup_tab_bar_view_stub),
                new TabBarController.TabClickListener() {
                    @Override
                    public void onPhotoTabClick() {
                        Logger.i(logTag, "onPhotoTabClick");
                        // The key must match the one passed to addPresenter in setupPresenters, or
                        // the manager cannot find the presenter.
                        presenterManager.showPresenter(photoTabKey);
                    }

                    @Override
                    public void onVideoTabClick() {
                        Logger.i(logTag, "onVideoTabClick");
                        presenterManager.showPresenter(videoTabKey);
                    }
                });
    }

    private void setupPresenters() {
        // The container is looked up inside rootView, so this must run after rootView is inflated
        // in the constructor.
        presenterContainer = (TabPresenterContainer) ViewHelper.findView(rootView, R.id.album_backup_tab_presenter_container);
        presenterManager = new TabPresenterManager(context, presenterContainer);
        photoPresenter = new PhotoBackupTabPresenter(context);
        presenterManager.addPresenter(photoTabKey, photoPresenter);
        videoPresenter = new VideoBackupTabPresenter(context);
        presenterManager.addPresenter(videoTabKey, videoPresenter);
        // Showing photos first matches TabBarController, which starts with the photo tab selected.
        presenterManager.showPresenter(photoTabKey);
    }

    public View getView() {
        Logger.i(logTag, "getView");
        return this.rootView;
    }

    /**
     * Should be called when the hosting screen goes away. It passes shutdown of every registered
     * presenter to the manager.
     */
    public void onDestroy() {
        Logger.i(logTag, "onDestroy");
        presenterManager.finish();
    }
}
