package com.huawei.mcs.cloud.trans.node;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.Serializable;
import java.util.Map;

/**
 * One transfer: its task ID, the transfer URL, the local file, how much is done and the cloud
 * file it concerns.
 */
public class TransNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        download, upload, downloadURL
    }

    /** How to start: afresh, continue what was done, replace the target, or only get the task's facts. */
    public enum Oper {
        NEW, RESUME, OVER_WRITE, GET_INFO
    }

    /** Started by the user or by an automatic backup. */
    public enum Mode {
        manual, auto
    }

    public String id;
    public String batchID;
    public String url;
    public String localPath;
    public long completeSize;
    public McsStatus status;
    public Type type;
    public Mode mode = Mode.manual;
    public FileNode file;
    public Map<String, String> fields;
    public long priority;

    @Override
    public String toString() {
        return "TransNode [id=" + id + ", type=" + type + ", status=" + status + ", localPath=" + localPath
                + ", completeSize=" + completeSize + ", file=" + file + "]";
    }
}
