/*
 * Full-screen activity that pages through album pictures or videos and lets the user download or
 * delete the current item. The list comes either from the presenter's shared static lists or from
 * a serialized intent extra. The view controller reports page changes and button clicks back
 * through ViewControllerListener. Deletions go through ViewerDataManager, whose DataCallback
 * results arrive on the main thread and shrink the list in place. On back, any deletions are
 * broadcast locally with the smallest removed index and all removed content IDs, while a local
 * receiver watches transfer broadcasts to update the download button.
 */
package com.chinamobile.mcloud.sdk.album.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.chinamobile.mcloud.common.broadcast.TransBroadcastReceiver;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.NetworkUtil;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.common.view.McloudToast;
import com.chinamobile.mcloud.common.view.dialog.NormalDialog;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.main.base.AlbumBackupBaseTabPresenter;
import com.chinamobile.mcloud.sdk.album.viewer.gallery.DeleteFileDialog;
import com.chinamobile.mcloud.sdk.album.viewer.gallery.ViewerViewController;
import com.huawei.tep.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageAndVideoViewer extends Activity implements ViewerDataManager.DataCallback,
        ViewerViewController.ViewControllerListener {
    /**
     * Intent extra keys: the list, position and open-from keys are read in onCreate, and the two
     * delete keys are written into the broadcast sent from onBackPressed.
     */
    public static final String FILEBASE_LIST_KEY = "filebase_list";//电子相册列表
    public static final String FILEBASE_LIST_POSITION_KEY = "filebase_list_position";//点击电子相册的位置
    public static final String FRONT_DELETE_POSITION_KEY = "front_delete_position";//删除第一个Item的位置
    public static final String DELETE_CONTENTID_LIST_KEY = "delete_contentid_list";//已删除的contentid 列表
    public static final String OPEN_FILE_FROM_KEY = "key_openfile_from";//底部bar是否可用的

    private final String TAG = ImageAndVideoViewer.class.getSimpleName();
    private List<FileBase> fileList;//电子相册列表
    private int currentPosition;//当前电子相册的位置
    /**
     * Drives bottom bar visibility; it defaults to true when the extra is absent.
     */
    private boolean openFileFrom;
    /**
     * Set only in onPageSelected; the delete confirmation and the download-success receiver both
     * read it, so they rely on a page having been selected first.
     */
    private FileBase currentFile;
    private ViewerDataManager dataManager;
    /**
     * Becomes true after the first successful delete and gates the result broadcast in
     * onBackPressed.
     */
    private boolean hasDeleted = false;
    private ArrayList<String> deletedContentIds = new ArrayList<>();//已删除的contentid
    private ViewerViewController viewerPanel;
    private ActionReceiver actionReceiver;
    /**
     * True after a page change and cleared by onDownloadClick; the download-success receiver only
     * touches the button while it is false.
     */
    private boolean pageSelected;//页面是否被选择
    /**
     * Only ever decreases, so it holds the smallest index removed so far; e.g. with 10 items,
     * deleting index 4 and later index 2 leaves 2.
     */
    private int frontDeletePosition;//删除第一个Item的位置

    /**
     * The extras are copied onto the intent, and the action decides where onCreate reads the file
     * list from.
     */
    public static void startViewer(Context context, Bundle data, String action) {
        Intent intent = new Intent(context, ImageAndVideoViewer.class);
        intent.setAction(action);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // From the album tabs the list is the presenter's shared static list, not a copy from the
        // intent. fileType 1 takes pictureFiles and 3 takes videoFiles.
        if ("ALBUMBACKUPBASETABPRESENTER_ACTION".equals(action)) {
            int fileType = intent.getIntExtra("fileType", 0);
            switch (fileType) {
                case 1:
                    fileList = AlbumBackupBaseTabPresenter.pictureFiles;
                    break;
                case 3:
                    fileList = AlbumBackupBaseTabPresenter.videoFiles;
                    break;
            }
        } else if ("TransferBaseFragment_action".equals(action)) {
            //下载tab进入
            fileList = (List<FileBase>) intent.getSerializableExtra(FILEBASE_LIST_KEY);
        }
        // The position defaults to 0; it is only stored here and applied by selectPage in
        // initViews.
        currentPosition = intent.getIntExtra(FILEBASE_LIST_POSITION_KEY, 0);
        openFileFrom = intent.getBooleanExtra(OPEN_FILE_FROM_KEY, true);
        // Starts one past the last index, so the first deletion always lowers it.
        frontDeletePosition = fileList.size();
        // dataManager has to exist before any onPageSelected callback, which uses it, so it is
        // built here before the views.
        registerReceivers();
        initViews();
    }

    private void registerReceivers() {
        dataManager = new ViewerDataManager(this, this);
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_transfer_task_batch_add");//下载任务增加
        intentFilter.addAction("action_download_success_send");//下载成功
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
    }

    private void initViews() {
        //相册查看视频和图片界面
        setContentView(R.layout.mcloud_sdk_album_photo_and_video_viewer);
        //gallery 和功能(底部功能按钮)的布局

        viewerPanel = new ViewerViewController(this, findViewById(R.id.viewer_container), this);
        // The bottom bar shows only when the OPEN_FILE_FROM_KEY extra was true or absent.
        viewerPanel.setBottomBarVisible(openFileFrom);
        //设置gallery 电子相册集合和选中的下标
        viewerPanel.showFiles(fileList);
        // Files are handed over before the starting page is selected, so the page index refers to
        // this list.
        viewerPanel.selectPage(currentPosition);
    }


    /**
     * 大小转换成KB,MB,GB
     */
    public String formatSize(long size) {
        String suffix;
        double fSize;
        DecimalFormat df = new DecimalFormat("0.0");
        // Picks the largest unit the size reaches and prints one decimal; e.g. 1,572,864 bytes is
        // exactly 1.5 * 1024 * 1024, giving "1.5M", while 500 bytes is 500/1024 ≈ 0.49, giving
        // "0.5K".
        if (size >= 1024 * 1024 * 1024L) {
            fSize = (size / (1024 * 1024 * 1024D));
            suffix = "G";
        } else if (size >= 1024 * 1024) {
            fSize = size / (1024 * 1024D);
            suffix = "M";
        } else {
            fSize = size / 1024D;
            suffix = "K";
        }
        return df.format(fSize) + suffix;
    }

    /**
     * Queues a single file; only the mobile-data confirmation path of onDownloadClick calls it.
     */
    private void downloadFile(FileBase file) {
        //电子相册文件
        List<FileBase> files = new ArrayList<>();
        files.add(file);
        //加入下载队列
        ModuleDispatcher.requestTransferContact().addDownloadTasks(this, files);
    }

    @Override
    public void onDownloadClick() {
        //点击下载按钮回调
        Logger.i(TAG, "onDownloadButtonClick");
        // Cleared so that a later download-success broadcast updates this page's button; a page
        // change sets it true again and suppresses that update.
        pageSelected = false;
        //是否移动网络
        if (!NetworkUtil.isMobileNet(this)) {
            FileBase file = fileList.get(currentPosition);
            //电子相册文件
            List<FileBase> files = new ArrayList<>();
            files.add(file);
            //加入下载队列
            ModuleDispatcher.requestTransferContact().addDownloadTasks(this, files);
        } else {
            NormalDialog dialog = viewerPanel.createNetworkDialog();
            dialog.setCallBack(new NormalDialog.Callback() {
                // Cancelling queues nothing.
                @Override
                public void leftBtnOnClick() {

                }

                @Override
                public void rightBtnOnClick() {
                    // Reads currentPosition when the button is pressed, not when the dialog was
                    // built.
                    downloadFile(fileList.get(currentPosition));
                }
            });
            dialog.show();
        }


    }

    @Override
    public void onDeleteClick() {
        Logger.i(TAG, "onDeleteButtonClick");
        DeleteFileDialog deleteFileDialog = new DeleteFileDialog(this);
        deleteFileDialog.setConfirmListener(new DeleteFileDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Logger.i(TAG, "confrimDelete");
                // Only currentFile is sent for deletion; the request is asynchronous and its
                // outcome comes back through the DataCallback methods below.
                List<String> catalogIDList = new ArrayList<>();
                List<String> contentIDList = new ArrayList<>();
                catalogIDList.add(currentFile.getParentCatalogID());
                contentIDList.add(currentFile.getContentID());//contentid
                dataManager.deleteContents(catalogIDList, contentIDList);
            }
        });
        deleteFileDialog.show();
    }


    @Override
    public void onPageSelected(int position) {
        Logger.i(TAG, "onPageSelected");
        currentPosition = position;
        currentFile = fileList.get(position);
        viewerPanel.setTitle(currentFile.getName());//设置电子相册名字
        // Setting this true keeps the download-success receiver from overwriting this page's
        // button.
        pageSelected = true;
        //判断是否下载过
        if (dataManager.isDownloaded(currentFile)) {
            // The button state is recomputed from the downloaded-ID list on every page change: a
            // downloaded file disables it and marks it done, otherwise it is enabled; either way
            // it shows the size.
            viewerPanel.setDownloadEnabled(false);
            viewerPanel.updateDownloadButton(formatSize(currentFile.getSize()), true);
        } else {
            viewerPanel.setDownloadEnabled(true);
            viewerPanel.updateDownloadButton(formatSize(currentFile.getSize()), false);
        }
    }

    @Override
    public void onBackClick() {
        Logger.i(TAG, "onBackButtonClick");
        onBackPressed();
    }

    @Override
    public void onExtraAction() {
        Logger.i(TAG, "onVideoClick");
    }

    @Override
    public void onDeleteSucceed(String[] contentIdList) {
        Logger.i(TAG, "deleteSucceed");
        hasDeleted = true;
        McloudToast.showToast(this, R.string.mcloud_sdk_album_tv_delete_succeed_tip);
        // IDs accumulate across several deletions so that the back broadcast carries all of them.
        deletedContentIds.addAll(Arrays.asList(contentIdList));
        // positions[i] holds the list index of contentIdList[i]; if an ID matches more than one
        // entry, the last match wins.
        int[] positions = new int[contentIdList.length];
        for (int i = 0; i < contentIdList.length; i++) {
            String contentId = contentIdList[i];
            for (int j = 0; j < fileList.size(); j++) {
                if (fileList.get(j).getContentID().equals(contentId)) {
                    positions[i] = j;
                }
            }
        }
        // Keeps the smallest removed index; e.g. frontDeletePosition 10 and positions {4} gives 4.
        for (int position : positions) {
            if (frontDeletePosition > position) {
                frontDeletePosition = position;
            }
        }

        // The local upload-mark record is removed for every deleted ID.
        for (String contentId : contentIdList) {
            //删除本地数据库数据
            dataManager.deleteLocalRecord(contentId);
        }
        for (int position : positions) {
            fileList.remove(position);//删除当前显示的电子相册
            // The page index is read after the removal so the viewer stays on the same slot and
            // steps back one when the last item went; e.g. 5 items on page 4, removing index 4
            // leaves 4 items, so page becomes 3.
            int page = viewerPanel.getCurrentPage();
            // An emptied list leaves through onBackPressed, so the deletion broadcast is still
            // sent.
            if (fileList.size() == 0) {
                onBackPressed();
                break;
            }
            if (fileList.size() == page) {
                page--;
            }
            // The gallery is refilled from the shrunken list before the adjusted page is selected.
            viewerPanel.showFiles(fileList);
            viewerPanel.selectPage(page);
        }
    }

    @Override
    public void onDeleteFailed() {
        //删除失败
        ToastUtil.showDefaultToast(this, R.string.mcloud_sdk_album_tv_delete_fail_tip);
    }

    @Override
    public void onDeleteWeakNetError() {
        //删除时弱网
        ToastUtil.showDefaultToast(this, R.string.mcloud_sdk_album_tv_delete_weak_network_tip);
    }


    @Override
    public void onBackPressed() {
        // A local broadcast goes out only after at least one successful delete, carrying the
        // smallest removed index and every deleted content ID.
        if (hasDeleted) {
            Intent intent = new Intent();
            intent.setAction("action_delete_image_and_video_back");
            //删除第一个Item的位置
            intent.putExtra(FRONT_DELETE_POSITION_KEY, frontDeletePosition);
            //已删除的contentid集合
            intent.putExtra(DELETE_CONTENTID_LIST_KEY, deletedContentIds);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in registerReceivers, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * Inner class so it can reach the activity's viewerPanel, currentFile and pageSelected.
     */
    class ActionReceiver extends TransBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            //接收的intent的action
            String action = intent.getAction();
            // Any batch-add broadcast disables the download button, whichever file it concerns.
            if ("action_transfer_task_batch_add".equals(action)) {
                //下载任务时
                McloudToast.showToast(context, "已添加至下载列表");
                viewerPanel.setDownloadEnabled(false);
            } else if ("action_download_success_send".equals(action)) {
                //下载成功
                if (pageSelected == false) {
                    // Runs only when no page change happened since the last download click, and
                    // shows currentFile's size in the downloaded state.
                    viewerPanel.setDownloadEnabled(false);
                    viewerPanel.updateDownloadButton(formatSize(currentFile.getSize()), true);
                }
            }

        }
    }

}
