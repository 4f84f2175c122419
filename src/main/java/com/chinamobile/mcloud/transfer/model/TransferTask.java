/*
 * Wraps a TransNode together with the TransferFileInfo it was built from, and turns them into the
 * numbers the list shows. Most getters read the node first and fall back to the file info, so an
 * engine value such as the real size or the cloud's content ID wins once present; the local path
 * goes the other way. The header, checked and count flags are list state kept beside the transfer
 * data.
 */
package com.chinamobile.mcloud.transfer.model;

import com.chinamobile.mcloud.transfer.util.FileFormatUtils;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Arrays;
import java.util.List;

/**
 * One row of the transfer list: an upload or download (its TransNode and the file it moves), or
 * the header above the running or the finished tasks.
 */
public class TransferTask {

    /**
     * Matched against the lower-case extension, so "Clip.MOV" counts as video.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v");

    private TransNode node;
    private TransferFileInfo fileInfo;
    private boolean header;
    private boolean inFinishedList;
    private boolean checked;
    private int count;
    private double speed;

    public TransferTask(TransNode node) {
        this.node = node;
    }

    public TransferTask(TransNode node, TransferFileInfo fileInfo) {
        this.node = node;
        this.fileInfo = fileInfo;
    }

    public TransNode getNode() {
        return node;
    }

    public void setNode(TransNode node) {
        this.node = node;
    }

    public TransferFileInfo getFileInfo() {
        return fileInfo;
    }

    /**
     * 0 waiting, 1 running, 2 paused, 3 failed, 5 waiting for the network.
     */
    public int getStatus() {
        // No node, or a node without a status, reads as waiting (0).
        McsStatus status = node == null ? null : node.status;
        if (status == null) {
            return 0;
        }
        switch (status) {
            case running:
                return 1;
            case paused:
            // A canceled task is shown as paused (2).
            case canceled:
                return 2;
            case failed:
                return 3;
            case pendding:
                return 5;
            // Any other status, succeed among them, maps to 0; finished tasks are told apart by
            // isFinished instead.
            default:
                return 0;
        }
    }

    /**
     * 1 download, 2 upload.
     */
    public int getTaskType() {
        // Anything not an upload, a missing node included, counts as a download.
        return node != null && node.type == TransNode.Type.upload ? 2 : 1;
    }

    /**
     * 1 picture, 3 video.
     */
    public int getFileType() {
        // 0 means the type was never set, so the extension decides: "a.mp4" gives 3, while a name
        // without a video extension, or no name at all, gives 1.
        if (fileInfo != null && fileInfo.getFileType() != 0) {
            return fileInfo.getFileType();
        }
        return VIDEO_EXTENSIONS.contains(FileFormatUtils.getFileExtension(getFileName())) ? 3 : 1;
    }

    public long getSize() {
        // A node size of 0 or less is treated as unknown, falling back to the file info and then
        // to 0.
        if (node != null && node.file != null && node.file.size > 0) {
            return node.file.size;
        }
        return fileInfo == null ? 0 : fileInfo.getSize();
    }

    public long getTotalSize() {
        return getSize();
    }

    public long getCompleteSize() {
        return node == null ? 0 : node.completeSize;
    }

    /**
     * The bytes the cloud has confirmed: all of them once the task is finished.
     */
    public long getExtraSize() {
        // 0 until the node reaches succeed, e.g. a 10 MB task that is running, waiting or failed
        // reports 0 here.
        return isFinished() ? getTotalSize() : 0;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getName() {
        if (node != null && node.file != null && node.file.name != null) {
            return node.file.name;
        }
        return fileInfo == null ? null : fileInfo.getName();
    }

    public String getFileName() {
        return getName();
    }

    public String getLocalPath() {
        // Unlike name and size, the file info's path wins over the node's.
        if (fileInfo != null && fileInfo.getLocalPath() != null) {
            return fileInfo.getLocalPath();
        }
        return node == null ? null : node.localPath;
    }

    /**
     * The file's cloud ID: known from the start for a download, once the cloud took it for an
     * upload.
     */
    public String getContentId() {
        if (node != null && node.file != null && node.file.id != null) {
            return node.file.id;
        }
        return fileInfo == null ? null : fileInfo.getContentId();
    }

    public String getFileId() {
        return getContentId();
    }

    public String getParentCatalogId() {
        return fileInfo == null ? null : fileInfo.getParentCatalogId();
    }

    public String getThumbnailUrl() {
        return fileInfo == null ? null : fileInfo.getThumbnailUrl();
    }

    public String getOwnerId() {
        return fileInfo == null ? null : fileInfo.getOwnerId();
    }

    /**
     * Tells tasks apart: the direction and the file on the phone.
     */
    public String getTaskKey() {
        // An upload of /sdcard/a.jpg gives "2:/sdcard/a.jpg"; a task without a local path gives
        // "2:null" or "1:null".
        return getTaskType() + ":" + getLocalPath();
    }

    public boolean isFinished() {
        return node != null && node.status == McsStatus.succeed;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isInFinishedList() {
        return inFinishedList;
    }

    public void setInFinishedList(boolean inFinishedList) {
        this.inFinishedList = inFinishedList;
    }

    /**
     * For a header: how many tasks are under it.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isStatusHidden() {
        // Only header rows hide the status area.
        return header;
    }
}
