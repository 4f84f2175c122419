/*
 * Data layer for the viewer: it sends content deletions to the cloud service, removes local
 * upload-mark records, and checks whether a file is among the downloaded ones. Request results
 * arrive through BaseFileCallBack and are reposted onto the main looper before reaching
 * DataCallback, so the activity's callbacks run on the UI thread. The user account is read once
 * from McsConfig at construction and used for every request and DAO lookup.
 */
package com.chinamobile.mcloud.sdk.album.viewer;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.mcloud.common.db.uploadMark.UploadMarkDao;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.net.BaseFileOperation;
import com.chinamobile.mcloud.sdk.album.viewer.request.ContentDeleteRequest;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.request.MgtVirDirInfo;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class ViewerDataManager {
    private final String TAG = "ViewerDataManager";

    private String userAccount;
    private Context context;
    private DataCallback callback;
    private Handler handler;

    ViewerDataManager(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
        userAccount = McsConfig.get("user_account");
        // Every DataCallback call is posted through this main-looper handler.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Implemented by the viewer activity; one method runs per deletion outcome, except that a
     * success whose result is not an MgtVirDirInfo calls none.
     */
    interface DataCallback  {
        void onDeleteSucceed(String[] contentIdList);
        void onDeleteFailed();
        void onDeleteWeakNetError();
    }

    /**
     * The two lists become parallel arrays, so index i in each describes the same item.
     */
    public void deleteContents(List<String> catalogIDList, List<String> contentIDList) {
        ContentDeleteRequest request = new ContentDeleteRequest(context, userAccount,
                catalogIDList.toArray(new String[catalogIDList.size()]),
                contentIDList.toArray(new String[contentIDList.size()]), new BaseFileOperation.BaseFileCallBack() {

            @Override
            public void onSuccess(Object o) {
                Logger.i(TAG, "onSuccess" + o.toString());
                // The deleted IDs come from the request's own input rather than from the response
                // output, so the callback reports the IDs that were asked to be deleted.
                if (o != null && o instanceof MgtVirDirInfo) {
                    MgtVirDirInfo response = (MgtVirDirInfo) o;
                    final MgtVirDirInput input = response.input;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onDeleteSucceed(input.contentIDList);
                            }
                        }
                    });
                }

            }

            @Override
            public void onWeakNetError(Object o) {
                Logger.i(TAG, "onWeakNetError" + o);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDeleteWeakNetError();
                        }
                    }
                });
            }

            @Override
            public void onError(Object o) {
                Logger.i(TAG, "onError" + o);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDeleteFailed();
                        }
                    }
                });

            }
        });
        request.doRequest();
    }

    /**
     * Removes the upload-mark row for this ID from the current account's table.
     */
    public void deleteLocalRecord(String contentId) {
        Logger.i(TAG, "deleteDBData");
        UploadMarkDao.getInstance(context, userAccount).deleteById(contentId);
    }

    /**
     * Scans every downloaded ID from the transfer module; if fetching them throws, the file counts
     * as not downloaded.
     */
    public boolean isDownloaded(FileBase file) {
        ArrayList<String> fileList = null;
        try {
            //获取已下载的所有文件id
            fileList = ModuleDispatcher.requestTransferContact().fetchAllDownloadFiles(context, userAccount);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        for (String id : fileList) {
            // A file with a null content ID never matches, so it yields false.
            if(file.getContentID() != null && file.getContentID().equals(id)){
                return true;
            }
        }
        return false;
    }
}
