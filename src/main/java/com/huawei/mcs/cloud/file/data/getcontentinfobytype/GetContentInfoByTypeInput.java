package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * The user's files of one content type (1 image, 2 audio, 3 video, 5 document), a window of them
 * (1-based, inclusive), newest first.
 */
public class GetContentInfoByTypeInput extends McsInput {
    public String account;
    public int contentType;
    public int startNumber = 1;
    public int endNumber = 200;

    @Override
    public String pack() {
        return "<getContentInfosByType><getContentInfosByTypeReq><account>" + CommonUtil.addCDATA(account) + "</account><contentType>"
                + contentType + "</contentType><startNumber>" + startNumber + "</startNumber><endNumber>" + endNumber
                + "</endNumber></getContentInfosByTypeReq></getContentInfosByType>";
    }
}
