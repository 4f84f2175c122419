/*
 * Packs a createFileLink request as one XML string, which CreateFileLink sends as its body; only
 * contentID is required, and the numeric and extra settings appear only when set.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * A direct download link for one file, valid for expiration hours and maxDownloadTimes downloads
 * when set; expandParams carries further settings as "k=v#k=v".
 */
public class CreateFileLinkReq extends McsInput {
    public String account;
    public String contentID;
    public Integer expiration;
    public Integer maxDownloadTimes;
    public String expandParams;

    @Override
    @SneakyThrows
    public String pack() {
        if (StringUtil.isNullOrEmpty(contentID)) {
            throw new McsException(McsError.IllegalInputParam, "CreateFileLinkReq contentID is null", 0);
        }
        // Each optional element appears only for a non-null field. With contentID "c1", expiration
        // 24 and the rest null, the body holds account, contentID and <expiration>24</expiration>,
        // with no maxDownloadTimes or expandParams element.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><createFileLink><createFileLinkReq><account>" + CommonUtil.addCDATA(account)
                + "</account><contentID>" + CommonUtil.addCDATA(contentID) + "</contentID>"
                + (expiration == null ? "" : "<expiration>" + expiration + "</expiration>")
                + (maxDownloadTimes == null ? "" : "<maxDownloadTimes>" + maxDownloadTimes + "</maxDownloadTimes>")
                + (expandParams == null ? "" : "<expandParams>" + CommonUtil.addCDATA(expandParams) + "</expandParams>")
                + "</createFileLinkReq></createFileLink>";
    }
}
