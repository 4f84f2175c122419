/*
 * Loads one tab's files page by page. requestData sends a GetContentInfosByType for the next
 * range, and onPageLoaded turns the answer into FileBase objects, stores them through
 * AlbumBackupDBHelper and appends them to files on the main thread. When the request fails, the
 * whole saved table is read back and arrives through onResult, which replaces files and reports
 * onDataError. The loading flag lets only one request run at a time; files, fileType and loading
 * are shared by these paths.
 */
package com.chinamobile.mcloud.sdk.album.main.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.DateUtil;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.request.GetContentInfosByType;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one album tab (fileType 1 pictures, 3 videos): pages them from the cloud with
 * GetContentInfosByType, PAGE_SIZE at a time, and keeps a copy in the account's backup database,
 * which is shown when the cloud cannot be reached. Every result hands the whole list loaded so
 * far to the DataCallback, on the main thread; isFetched is true once the cloud has no more.
 */
public class AlbumBackupDataSource implements AlbumBackupDBHelper.OperationCallback {

    private static final String TAG = "AlbumBackupDataSource";

    static final int PAGE_SIZE = 100;

    private final Context context;
    private final DataCallback callback;
    private final Handler handler;
    private final AlbumBackupDBHelper dbHelper;
    /**
     * The list loaded so far. Each callback gets a copy, so the receiver can keep it while later
     * pages change this one.
     */
    private final ArrayList<FileBase> files = new ArrayList<>();
    private int fileType;
    /**
     * Set when a request starts; cleared once its page has been added on the main thread, or when
     * the database read after a failure answers.
     */
    private boolean loading;

    public interface DataCallback {
        void onDataLoaded(int fileType, boolean isFetched, ArrayList<FileBase> fileList);

        void onDataError(int fileType, boolean isFetched, ArrayList<FileBase> fileList);
    }

    public AlbumBackupDataSource(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.dbHelper = new AlbumBackupDBHelper(context, this);
    }

    public void requestData(final int fileType, final boolean loadMore) {
        // A call made while a request is running is dropped silently, even for another fileType,
        // so a tab switch during a load has to ask again later.
        if (loading) {
            return;
        }
        loading = true;
        this.fileType = fileType;
        // A first load starts at 0, and loadMore continues after the items already held.
        // startNumber and endNumber are 1-based, so start 0 asks for 1 to 100 and start 100 asks
        // for 101 to 200.
        final int start = loadMore ? files.size() : 0;
        GetContentInfosByType request = new GetContentInfosByType(this, new McsCallback() {
            @Override
            public int mcsCallback(Object invoker, McsRequest mcsRequest, McsEvent event, McsParam param) {
                if (event == McsEvent.success) {
                    onPageLoaded(fileType, start, ((GetContentInfosByType) mcsRequest));
                } else if (event == McsEvent.error) {
                    Logger.e(TAG, "requestData error " + mcsRequest.result);
                    // On failure the saved table for this fileType is read in full, from 0 with no
                    // limit, and the answer comes back through onResult.
                    dbHelper.readFileBases(false, fileType, 0, Integer.MAX_VALUE);
                }
                return 0;
            }
        });
        request.input = new GetContentInfoByTypeInput();
        request.input.account = MCloudSDK.getPhoneNumber();
        request.input.contentType = fileType;
        request.input.startNumber = start + 1;
        request.input.endNumber = start + PAGE_SIZE;
        request.send();
    }

    private void onPageLoaded(final int fileType, int start, GetContentInfosByType request) {
        final ArrayList<FileBase> page = new ArrayList<>();
        int nodeCount = 0;
        if (request.output != null && request.output.getDiskResult != null) {
            nodeCount = request.output.getDiskResult.nodeCount;
            if (request.output.getDiskResult.contentList != null) {
                List<ContentInfo> list = request.output.getDiskResult.contentList.list;
                if (list != null) {
                    for (ContentInfo info : list) {
                        page.add(toFileBase(info, fileType));
                    }
                }
            }
        }
        // Loading is done when this page reaches the server's count or comes back empty. For
        // example, with nodeCount 250, start 100 plus 100 items gives 200, so it is not done;
        // start 200 plus 50 gives 250, so it is done. With no output, nodeCount stays 0 and the
        // load counts as done.
        final boolean isFetched = start + page.size() >= nodeCount || page.isEmpty();
        if (start == 0) {
            // A first page replaces the saved table instead of adding to it, so files the server
            // no longer lists do not stay in the database.
            dbHelper.clearTable(fileType);
        }
        dbHelper.saveFileBases(fileType, page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A first page replaces the list and later pages append to it, so a reload does
                // not stack onto the old entries.
                if (start == 0) {
                    files.clear();
                }
                files.addAll(page);
                loading = false;
                // loading is cleared before the callback, so the receiver may call requestData
                // again from inside it.
                callback.onDataLoaded(fileType, isFetched, new ArrayList<>(files));
            }
        });
    }

    private FileBase toFileBase(ContentInfo info, int fileType) {
        FileBase file = new FileBase();
        // Every file gets viewType 2 and the tab's fileType as text. The other fields come from
        // ContentInfo, with updateTime parsed by DateUtil.parseNdDate.
        file.viewType = 2;
        file.setContentID(info.contentID);
        file.setName(info.contentName);
        file.setParentCatalogID(info.parentCatalogId);
        file.setPath(info.path);
        file.setSize(info.contentSize);
        file.setUpdateTime(DateUtil.parseNdDate(info.updateTime));
        file.setDigest(info.digest);
        file.setThumbnailUrl(info.thumbnailURL);
        file.setBigThumbnailUrl(info.bigthumbnailURL);
        file.setPresentURL(info.presentURL);
        file.setFileType(String.valueOf(fileType));
        return file;
    }

    /**
     * A file of this tab was deleted in the viewer: it leaves the list and the database.
     */
    public void onFileDeleted(int position) {
        // An out-of-range position is ignored. The database row is deleted under the fileType of
        // the latest request, so position must refer to that tab's list.
        if (position >= 0 && position < files.size()) {
            FileBase removed = files.remove(position);
            dbHelper.deleteFileBases(fileType, removed.getContentID());
        }
    }

    /**
     * The database's answers: only a read (after the cloud failed) goes on to the tab.
     */
    @Override
    public void onResult(boolean remote, AlbumBackupDBHelper.OperationResult result, ArrayList<FileBase> list) {
        // Writes and other results are ignored here. A read, whether it succeeded or failed, ends
        // the load. With a null list, the list already held is kept and reported again.
        if (result == AlbumBackupDBHelper.OperationResult.READ_SUCCESS
                || result == AlbumBackupDBHelper.OperationResult.READ_FAIL) {
            loading = false;
            if (list != null) {
                files.clear();
                files.addAll(list);
            }
            // isFetched is false here, so the tab still treats more pages as possible.
            callback.onDataError(fileType, false, new ArrayList<>(files));
        }
    }
}
