package com.chinamobile.mcloud.sms.sms.model;

import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a restore stands, from the numbers the restore reports: {to restore, restored, failed,
 * already on the phone}; and the messages that failed.
 */
public class RestoreModel {

    private int[] counts = new int[4];

    public int restoreFailed;

    private final List<MsgNode> failedMessages = new ArrayList<>();

    public void setIntParam(McsParam param) {
        if (param != null && param.paramInt != null && param.paramInt.length >= 4) {
            counts = param.paramInt.clone();
            restoreFailed = counts[2];
        }
    }

    /**
     * Percent of the messages handled so far; 100 when there is nothing to restore.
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
        info.put("fail", counts[2]);
        info.put("duplicate", counts[3]);
        return info;
    }

    public String getResult() {
        return "恢复完成：恢复" + counts[1] + "条，手机上已有" + counts[3] + "条，失败" + counts[2] + "条";
    }

    public void saveFailSMS(MsgNode[] nodes) {
        if (nodes == null) {
            return;
        }
        for (MsgNode node : nodes) {
            if (node.result == MsgNode.Result.fail && !failedMessages.contains(node)) {
                failedMessages.add(node);
            }
        }
    }
}
