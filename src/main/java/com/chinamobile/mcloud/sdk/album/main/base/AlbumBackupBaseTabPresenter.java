/*
 * Base presenter for one album backup tab. It loads files of one type through
 * AlbumBackupDataSource, stores them in shared static caches, and builds a display list with date
 * header items for AlbumBackupDisplayWidgetController. Results arrive through the DataCallback
 * methods, and refresh, load-more and item clicks arrive through DisplayCallback. While the tab is
 * shown, a local broadcast receiver reloads after an upload succeeds and rebuilds the list from
 * the cache after a delete. Both actions run as main-thread runnables spaced at least one second
 * apart. Subclasses only choose fileType.
 */
package com.chinamobile.mcloud.sdk.album.main.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.mcloud.common.base.tabpresenter.ITabPresenter;
import com.chinamobile.mcloud.common.broadcast.TransBroadcastReceiver;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.DateUtil;
import com.chinamobile.mcloud.common.view.McloudToast;
import com.chinamobile.mcloud.sdk.album.main.database.AlbumBackupDataSource;
import com.chinamobile.mcloud.sdk.album.main.view.AlbumBackupDisplayWidgetController;
import com.chinamobile.mcloud.sdk.album.viewer.ImageAndVideoViewer;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;

public abstract class AlbumBackupBaseTabPresenter
        implements ITabPresenter, AlbumBackupDataSource.DataCallback,AlbumBackupDisplayWidgetController.DisplayCallback {

    private static final String TAG = "AlbumBackupBaseTabPresenter";
    public final Context context;
    public AlbumBackupDisplayWidgetController view;
    public AlbumBackupDataSource dataSource;
    /**
     * Holds files mixed with header items (viewType 1). Positions reported by the view index this
     * list, not the caches.
     */
    private ArrayList<FileBase> displayList;
    /**
     * Static, so every instance shares these lists. The first presenter creates them and later
     * presenters reuse them.
     */
    public static ArrayList<FileBase> pictureFiles;
    public static ArrayList<FileBase> videoFiles;
    private AlbumTransReceiver transReceiver;
    public boolean isFetched;
    public IntentFilter filter;
    /**
     * Bound to the main looper, so both runnables update the lists and the view on the UI thread.
     */
    public Handler handler;
    /**
     * Written by the receiver and read later by deleteRunnable. A second delete broadcast that
     * arrives before the runnable runs overwrites the first position.
     */
    private int deletePosition = 0;
    /**
     * lastRequestTime throttles both runnables together. refreshPending keeps at most one reload
     * retry pending, and a delete retry replaces any delete retry that is already pending.
     */
    private long lastRequestTime = 0L;
    private boolean refreshPending = false;
    private final long reloadDelayMillis = 1000L;
    protected int fileType;

    public AlbumBackupBaseTabPresenter(Context context) {
        this.context = context;
        this.transReceiver = new AlbumTransReceiver();
        this.handler = new Handler(Looper.getMainLooper());
        if (pictureFiles == null) {
            pictureFiles = new ArrayList<>();
        }
        if (videoFiles == null) {
            videoFiles = new ArrayList<>();
        }
        displayList = new ArrayList<>();
        // The order matters. dataSource must exist before requestData, and initFileType must set
        // fileType before the first request is made.
        initModules();
        initFileType();
        requestData(fileType, false);
    }

    /**
     * Called from the base constructor, before a subclass's own field initializers have run. An
     * implementation should only assign fileType (1 for pictures, 3 for videos).
     */
    public abstract void initFileType();

    public void initModules() {
        dataSource = new AlbumBackupDataSource(context, this);
        view = new AlbumBackupDisplayWidgetController(context, this);
    }

    public void requestData(int fileType, boolean isLoadMore) {
        if (!isLoadMore) {
            isFetched = false;
        }
        Logger.i(TAG, "requestData() isLoadMore: " + isLoadMore);
        // The data source answers through onDataLoaded or onDataError.
        dataSource.requestData(fileType, isLoadMore);
    }

    @Override
    public void onShow() {
        // The filter is built once and reused. Each onShow registers the receiver and onHide
        // unregisters it, so broadcasts are only handled while the tab is visible.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("action_trans_success_send");
            filter.addAction("action_delete_image_and_video_back");
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(transReceiver, filter);
    }

    @Override
    public void onHide() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(transReceiver);
    }

    @Override
    public View getView() {
        return view.getView();
    }

    @Override
    public void onDataLoaded(int fileType, boolean isFetched, ArrayList<FileBase> fileList) {
        // The cache is replaced before the display list is rebuilt from the same list, so
        // openViewer's indexes into the cache line up with the items shown.
        updateCache(fileType, fileList);
        if (null != fileList) {
            Logger.i(TAG, "requestData onSuccess: fileType:  " + fileType + "realList Size: " + fileList.size() + "  isFetched;" + isFetched);
            buildDisplayList(fileList);
            view.updateItems(fileType, displayList);
        }
        view.showState(0);
        view.stopRefresh(6);
        view.stopLoadMore(isFetched ? 7 : 3);
    }

    /**
     * Only types 1 and 3 have a cache, and other types are ignored. The contents are cleared and
     * refilled rather than assigning a new list, so any reference to the static list keeps seeing
     * the current files.
     */
    private void updateCache(int fileType, ArrayList<FileBase> fileList) {
        switch (fileType) {
            case 1:
                if (pictureFiles != null) {
                    pictureFiles.clear();
                    pictureFiles.addAll(fileList);
                }
                break;
            case 3:
                if (videoFiles != null) {
                    videoFiles.clear();
                    videoFiles.addAll(fileList);
                }
                break;
            default:
        }
    }

    @Override
    public void onDataError(int fileType, boolean isFetched, ArrayList<FileBase> fileList) {
        Logger.i(TAG, "requestData onError");
        // Even on error, a supplied list is cached and shown before the error state is displayed.
        if (null != fileList) {
            updateCache(fileType, fileList);
            Logger.i(TAG, "requestData onSuccess: fileType:  " + fileType + "  isFetched;" + this.isFetched);
            buildDisplayList(fileList);
            view.updateItems(fileType, displayList);
        }
        view.showState(1);
        view.stopRefresh(4);
        view.stopLoadMore(4);
    }

    @Override
    public void requestRefresh() {
        requestData(fileType, false);
    }

    @Override
    public void requestLoadMore() {
        requestData(fileType, true);
    }

    @Override
    public void onImageClick(int position) {
        openViewer(position);
    }

    private void openViewer(int position) {
        int realPosition = getRealPosition(position);
        // realPosition indexes the static cache. For a video with an empty presentURL, a toast is
        // shown instead of opening the viewer.
        if (fileType == 3 && TextUtils.isEmpty(videoFiles.get(realPosition).getPresentURL())) {
            McloudToast.showToast(context, "\u6b63\u5728\u8f6c\u7801\u4e2d,\u8bf7\u7a0d\u540e\u518d\u8bd5...");
        } else {
            Bundle bundle = new Bundle();
            // The bundle carries the index into the file list, not the display index.
            bundle.putInt("fileType", fileType);
            bundle.putInt("filebase_list_position", realPosition);
            ImageAndVideoViewer.startViewer((Activity) context, bundle, "ALBUMBACKUPBASETABPRESENTER_ACTION");
        }
    }

    // Converts a display position to a file position by skipping the date header items before it
    private int getRealPosition(int position) {
        int realPosition = position;
        // Example: display [header, A, B, header, C] with position 4 (C). Headers sit at 0 and 3,
        // so realPosition is 4 - 2 = 2, which is C's index in the file list.
        for (int i = 0; i < position; i++) {
            if (displayList.get(i).viewType == 1) {
                realPosition = realPosition - 1;
            }
        }
        return realPosition;
    }

    private void buildDisplayList(ArrayList<FileBase> fileList) {
        displayList.clear();
        // displayList was just cleared, so date always starts empty and the first file always gets
        // a header.
        String date = displayList.size() > 0
                ? DateUtil.displayDate(displayList.get(displayList.size() - 1).getUpdateTime()) : "";

        for (int i = 0; i < fileList.size(); i++) {
            // Example: files dated D1, D1, D2 give [header D1, f0, f1, header D2, f2]. A header is
            // added only where the date changes from the previous file, so a date that returns
            // after another date gets a second header.
            if (TextUtils.isEmpty(date) || !date.equals(DateUtil.displayDate(fileList.get(i).getUpdateTime()))) {
                date = DateUtil.displayDate(fileList.get(i).getUpdateTime());
                FileBase fileBase = new FileBase();
                fileBase.viewType = 1;
                fileBase.date = date;
                displayList.add(fileBase);
            }
            displayList.add(fileList.get(i));
        }
    }

    public class AlbumTransReceiver extends TransBroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "receive a message");
            if ("action_delete_image_and_video_back".equals(intent.getAction())) {
                // The position defaults to 0 when the extra is missing.
                deletePosition = intent.getIntExtra("front_delete_position", 0);
                handler.post(deleteRunnable);
            }
            // Checked separately from the delete action, so an intent is matched against both
            // actions.
            if ("action_trans_success_send".equals(intent.getAction())) {
                handler.post(reloadRunnable);
            }
        }

    }


    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with the last request at t=0, a broadcast at t=300 posts one retry for
            // t=1300, which then runs because 1300 > 1000. More broadcasts at t=500 post nothing,
            // because refreshPending is already set.
            if (System.currentTimeMillis() - lastRequestTime > reloadDelayMillis) {
                Logger.i(TAG, "requestDataAfterUploadRunnable requestData  -> " + fileType);
                requestData(fileType, false);
                lastRequestTime = System.currentTimeMillis();
                refreshPending = false;
            } else {
                //等待一段时间再请求数据
                if (!refreshPending) {
                    handler.postDelayed(reloadRunnable, reloadDelayMillis);
                    refreshPending = true;
                }
            }
        }
    };


    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastRequestTime > reloadDelayMillis) {
                Logger.i(TAG, "requestDataAfterUploadRunnable requestData  -> " + fileType);
                // A delete does not fetch again. It rebuilds the display from the cache and passes
                // the position to the data source. Stamping lastRequestTime also holds back any
                // reload within the next second.
                buildDisplayList(fileType == 1 ? pictureFiles : videoFiles);
                view.updateItems(fileType, displayList);
                dataSource.onFileDeleted(deletePosition);
                lastRequestTime = System.currentTimeMillis();
                refreshPending = false;
            } else {
                //等待一段时间再请求数据
                handler.removeCallbacks(deleteRunnable);
                handler.postDelayed(deleteRunnable, reloadDelayMillis);
            }
        }
    };


}
