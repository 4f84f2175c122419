/*
 * Works through a queue of folder paths one at a time, and for paths named in the preset-ID config
 * entry fetches and stores catalog info, then tells a listener when the queue is done. The public
 * saveFolderPreset queues paths and starts the head if the queue was idle. The private overload
 * filters the current path and either sends a MultiGetCatalogFileInfos request or moves on.
 * setNextPath drops the head and continues, or calls setPresetSuccess when nothing is left, and
 * the request reply always ends in setNextPath.
 */
package com.huawei.mcs.cloud.file.operation;

import android.text.TextUtils;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保存常用目录
 */
public class SetFolderPreset implements McsCallback {

    private static final String TAG = "SetFolderPreset";

    /**
     * Used in place of an empty path, so an empty path is treated as this catalog ID followed by a
     * slash.
     */
    private static String idndCatalogID = "00019700101000000099"; //空路径对应的目录ID
    private MultiGetCatalogFileInfos multiGetCatalogFileInfos; //获取该目录下的详细信息
    private SetFolderPresetListener mListener;
    /**
     * Pending paths; the head is the one being processed and is removed only when it is finished.
     */
    private List<String> allRemotePath = new ArrayList<String>();
    private String curRemotePath; //当前正在进行操作的路径

    public void saveFolderPreset(String[] paths, SetFolderPresetListener listener) {
        // Only the latest listener is kept, so a caller queuing while others are pending replaces
        // the earlier listener.
        this.mListener = listener;

        if (paths != null && paths.length > 0) {
            // Paths are appended to the pending list; the head is processed now if nothing is
            // pending, and the rest via setNextPath.
            List<String> pathsList = Arrays.asList(paths);
            boolean idle = allRemotePath.isEmpty();

            for(String path : pathsList) {
                allRemotePath.add(path);
            }

            if (idle) {
                saveFolderPreset(allRemotePath.get(0));
            }
        } else {
            // With nothing queued, null or empty input calls setPresetSuccess at once.
            setNextPath();
        }
    }

    /**
     * 保存常用目录
     * @param remotePath 待操作的路径
     */
    private void saveFolderPreset(String remotePath) {
        this.curRemotePath = remotePath;

        if ("".equals(curRemotePath)) {
            curRemotePath = idndCatalogID + "/";
        }

        // Only relative paths ending in a slash are handled; e.g. "/a/b/" from Mkdir starts with a
        // slash and moves straight to the next path.
        if (curRemotePath.startsWith("/") || !curRemotePath.endsWith("/")) {
            setNextPath();
            return;
        }

        // The trailing slash is cut, so "X/" becomes "X", the value matched against the config and
        // used as preset and catalog ID.
        curRemotePath = curRemotePath.substring(0, curRemotePath.length() - 1);

        if (TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID"))) {
            setNextPath();
            return;
        }

        // A path is fetched only if the config string contains it as a substring.
        if (!McsConfig.get("hiCloud_Folder_Preset_ID").contains(curRemotePath)) {
            setNextPath();
            return;
        }

        Logger.d(TAG, "in McsConfig.HICLOUD_FOLDER_PRESET_ID");

        // 1、查询该目录是否已经在db中存在了，如果不存在再去获取CatalogInfo，如果存在了，不需要在去获取CatalogInfo
        String catalogID = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(), curRemotePath);
        Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + catalogID);

        // 如果不存在该目录，去获取catalogInfo
        if (TextUtils.isEmpty(catalogID)) {
            // multiGetCatalogInfos
            String account = McsConfig.get("user_account");
            // The path itself is sent as the catalog ID to look up, with no file IDs.
            String[] ctlgIDList = new String[] {curRemotePath};
            String[] fileIDList = new String[0];
            MultiGetCatalogInfosReq input = new MultiGetCatalogInfosReq();
            input.account = account;
            input.ctlgIDList = ctlgIDList;
            input.fileIDList = fileIDList;

            multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(this, this);
            multiGetCatalogFileInfos.input = input;
            multiGetCatalogFileInfos.send();
        } else {
            setNextPath();
        }
    }

    private void setNextPath() {
        // The finished head is removed; an empty queue afterwards, or an already empty one,
        // signals setPresetSuccess, otherwise the new head is processed.
        if (allRemotePath.size() > 0) {
            allRemotePath.remove(0);

            if (allRemotePath.size() == 0) {
                mListener.setPresetSuccess();
            } else {
                saveFolderPreset(allRemotePath.get(0));
            }
        } else {
            mListener.setPresetSuccess();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Only a successful reply to the current request stores info, and only its first catalog
        // is inserted under curRemotePath.
        if (event == McsEvent.success && request == multiGetCatalogFileInfos) {
            CatalogInfo[] infos = multiGetCatalogFileInfos.output.multiGetCatalogInfosRes.catalogInfoList;
            if (infos != null && infos.length > 0) {
                Logger.d(TAG, "infos.length = " + infos.length + ", infos[0] = " + infos[0].catalogID);
                HiCloudSdkFolderPresetTableDb.insertFolderPreset(McsRuntime.getContext(), infos[0], curRemotePath);
            }
        }

        // Called for every event, so a failed lookup does not stall the queue.
        setNextPath();
        return 0;
    }

    public interface SetFolderPresetListener {
        void setPresetSuccess();
    }
}
