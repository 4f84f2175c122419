/*
 * Turns selected files into TransferFileInfo records, one per file in input order, deciding each
 * one's direction by whether it has a local path.
 */
package com.chinamobile.mcloud.transfer.util;

import com.chinamobile.mcloud.common.base.Constants;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.StringUtils;
import com.chinamobile.mcloud.transfer.model.TransferFileInfo;

import java.util.ArrayList;
import java.util.List;

public class TransferTaskBuilder {

    /**
     * One task per file. A file on the phone (with a local path) is uploaded into targetPath; a
     * cloud file is downloaded from its cloud path into the SDK's download folder.
     */
    public static List<TransferFileInfo> buildTasks(List<FileBase> files, String targetPath, Object extra,
                                                    int source, int batch) {
        List<TransferFileInfo> infos = new ArrayList<>();
        if (files == null) {
            // A null list gives an empty list, not null.
            return infos;
        }
        for (FileBase file : files) {
            TransferFileInfo info = new TransferFileInfo();
            info.setName(file.getName());
            info.setSize(file.getSize());
            info.setContentId(file.getContentID());
            info.setParentCatalogId(file.getParentCatalogID());
            info.setThumbnailUrl(file.getThumbnailUrl());
            // Only the string "3" marks a video; any other value, null included, gives 1.
            info.setFileType("3".equals(file.getFileType()) ? 3 : 1);
            info.setOwnerId(MCloudSDK.getPhoneNumber());
            // A non-empty local path means the file is on the phone and is uploaded.
            if (!StringUtils.isEmpty(file.getLocalPath())) {
                info.setLocalPath(file.getLocalPath());
                info.setRemotePath(targetPath);
            } else {
                // The destination depends only on the name, so two cloud files with the same name
                // get the same local path and, in TransferTask, the same task key.
                info.setLocalPath(Constants.CLOUD_FILE_DOWNLOAD_PATH + file.getName());
                info.setRemotePath(file.getPath());
            }
            infos.add(info);
        }
        return infos;
    }
}
