/*
 * Packs an offline-task change into the XML body of an updateOffLineTask request, with the account
 * and task ID wrapped by addCDATA.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Changes an offline (server-side) download task: operation 1 pauses, 2 resumes, 3 deletes it.
 */
public class UpdateOffLineTaskInput extends McsInput {
    public String account;
    public String taskID;
    /**
     * Sent as its decimal number, without CDATA.
     */
    public int operation;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><updateOffLineTask><updateOffLineTaskReq><account>" + CommonUtil.addCDATA(account)
                + "</account><taskID>" + CommonUtil.addCDATA(taskID) + "</taskID><operation>" + operation
                + "</operation></updateOffLineTaskReq></updateOffLineTask>";
    }
}
