package com.chinamobile.mcloud.sms.sms.model;

import android.content.Context;

import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a backup stands, from the numbers the backup reports: {total, backed up, already in the
 * cloud, failed}; and the messages that failed.
 */
public class BackupModel {

    private int[] counts = new int[4];

    public int backUpFailed;

    private final List<MsgNode> failedMessages = new ArrayList<>();

    public void setIntParam(McsParam param) {
        if (param != null && param.paramInt != null && param.paramInt.length >= 4) {
            counts = param.paramInt.clone();
            backUpFailed = counts[3];
        }
    }

    /**
     * Percent of the messages handled so far; 100 when there is nothing to back up.
     */
    public int getProgress() {
        int total = counts[0];
        if (total <= 0) {
            return 100;
        }
        return Math.min(100, (counts[1] + counts[2] + counts[3]) * 100 / total);
    }

    public Map<String, Integer> getProgressInfo() {
        Map<String, Integer> info = new HashMap<>();
        info.put("total", counts[0]);
        info.put("success", counts[1]);
        info.put("duplicate", counts[2]);
        info.put("fail", counts[3]);
        return info;
    }

    public String getResult() {
        return "备份完成：新备份" + counts[1] + "条，已在云端" + counts[2] + "条，失败" + counts[3] + "条";
    }

    /**
     * Keeps the messages of the batch that failed (failCount of them so far).
     */
    public void saveFailSMS(Context context, MsgNode[] nodes, int failCount) {
        if (nodes == null) {
            return;
        }
        for (MsgNode node : nodes) {
            if (node.result == MsgNode.Result.fail && failedMessages.size() < failCount) {
                failedMessages.add(node);
            }
        }
    }
}
