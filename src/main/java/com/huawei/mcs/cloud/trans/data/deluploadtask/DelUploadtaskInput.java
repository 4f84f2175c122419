/*
 * Packs a delUploadtask request as one XML string naming the account, the file name and the upload
 * task to drop.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * Drops an unfinished upload task on the server.
 */
public class DelUploadtaskInput extends McsInput {
    public String account;
    public String fileName;
    public String uploadTaskID;

    @Override
    @SneakyThrows
    public String pack() {
        // Only uploadTaskID is required: a null or empty one throws McsException through
        // @SneakyThrows, while account and fileName go out even when null.
        if (StringUtil.isNullOrEmpty(uploadTaskID)) {
            throw new McsException(McsError.IllegalInputParam, "DelUploadtaskInput uploadTaskID is null", 0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><delUploadtask><delUploadtaskReq><account>" + CommonUtil.addCDATA(account)
                + "</account><fileName>" + CommonUtil.addCDATA(fileName) + "</fileName><uploadTaskID>" + CommonUtil.addCDATA(uploadTaskID)
                + "</uploadTaskID></delUploadtaskReq></delUploadtask>";
    }
}
