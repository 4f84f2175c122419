/*
 * Packs a syncUploadTaskInfo request as one XML string: the account and a counted list holding
 * each task's ID, content ID and path. Nothing is checked before packing.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.util.CommonUtil;

/**
 * Asks how far the given upload tasks got on the server.
 */
public class SyncUploadTaskInfoInput extends McsInput {
    public String account;
    public LiteTaskInfo[] taskList;

    @Override
    public String pack() {
        // A null taskList gives <taskList length="0"></taskList>.
        int n = taskList == null ? 0 : taskList.length;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><syncUploadTaskInfo><account>")
                .append(CommonUtil.addCDATA(account)).append("</account><taskList length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            LiteTaskInfo t = taskList[i];
            // Null entries are skipped but still counted in length: three slots with one null give
            // length="3" and two liteTaskInfo elements.
            if (t == null) {
                continue;
            }
            sb.append("<liteTaskInfo><taskID>").append(CommonUtil.addCDATA(t.taskID)).append("</taskID><contentID>")
                    .append(CommonUtil.addCDATA(t.contentID)).append("</contentID><path>").append(CommonUtil.addCDATA(t.path))
                    .append("</path></liteTaskInfo>");
        }
        return sb.append("</taskList></syncUploadTaskInfo>").toString();
    }
}
