/*
 * Starts a ContentDeleteRequest from plain arrays and acts as its callback itself. Its success
 * handler only reacts when the result is a GetContentInfosByType, taking the node count and
 * content list and posting onContentsLoaded on the main looper. Weak-network and error results
 * both post onRequestFailed. A missing content list is reported as a null list with a count of 0.
 */
package com.chinamobile.mcloud.sdk.album.viewer.request;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.chinamobile.mcloud.common.net.BaseFileOperation;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.cloud.file.request.GetContentInfosByType;
import com.huawei.tep.utils.Logger;

import java.util.List;

public class FileDeleteRequestHelper implements BaseFileOperation.BaseFileCallBack {
    private final static String TAG = "AlbumFileDeleteRequestHelper";
    Context context;
    HelperCallback listener;
    private Handler handler;

    public FileDeleteRequestHelper(@NonNull Context context, @NonNull HelperCallback listener) {
        this.context = context;
        this.listener = listener;
        // Every listener call is posted through this main-looper handler.
        handler = new Handler(context.getMainLooper());
    }

    public void deleteFiles(String userAccount,String[] cataLogIDList, String[] contentIDList){
        ContentDeleteRequest request = new ContentDeleteRequest(this.context,userAccount,cataLogIDList,contentIDList, this);
        request.doRequest();
    }

    @Override
    public void onSuccess(Object o) {
        if (o != null && o instanceof GetContentInfosByType) {
            GetContentInfoByTypeOutput output = ((GetContentInfosByType) o).output;
            // Held in a final local so the posted Runnable can read contentType later on the main
            // thread.
            final GetContentInfoByTypeInput input = ((GetContentInfosByType) o).input;

            final List<ContentInfo> files;
            final int nodeCount;
            // With no content list, files is null and nodeCount is 0 whatever the server sent.
            if (output.getDiskResult.contentList == null) {
                files = null;
                nodeCount = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onContentsLoaded(nodeCount, input.contentType, files);
                    }
                });
            } else {
                // nodeCount is logged as the server's total, separately from the size of the
                // returned list.
                nodeCount = output.getDiskResult.nodeCount;
                files = output.getDiskResult.contentList.list;
                Logger.i(TAG, "result contentType:" + input.contentType +
                        "   request result list size:" + files.size() +
                        "   nodeCount 服务器总数:" + nodeCount);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onContentsLoaded(nodeCount, input.contentType, files);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onWeakNetError(Object o) {
        // Both failure paths lead to onRequestFailed, so the listener cannot tell a weak network
        // from other errors.
        Logger.i(TAG, "onWeakNetError:" + o.toString());
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFailed();
                }
            });
        }
    }

    @Override
    public void onError(Object o) {
        Logger.i(TAG, "onError");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFailed();
                }
            });
        }
    }

    /**
     * Its methods are called on the main thread, through the handler.
     */
    public interface HelperCallback {
        void onRequestFailed();

        void onContentsLoaded(int nodeCount, int contentType, List<ContentInfo> contentInfoList);
    }
}
