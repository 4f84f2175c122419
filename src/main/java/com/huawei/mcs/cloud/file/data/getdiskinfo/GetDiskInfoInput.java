/*
 * Builds the XML body of a disk size query for one subscriber number and refuses to build it when
 * the number is missing.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * Disk size query of a user.
 */
public class GetDiskInfoInput extends McsInput {
    public String msisdn;

    @Override
    @SneakyThrows
    public String pack() {
        // A null or empty number throws McsException, which SneakyThrows lets out of pack.
        if (StringUtil.isNullOrEmpty(msisdn)) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfoInput msisdn is null", 0);
        }
        return "<getDiskInfo><getDiskInfoReq><MSISDN>" + CommonUtil.addCDATA(msisdn) + "</MSISDN></getDiskInfoReq></getDiskInfo>";
    }
}
