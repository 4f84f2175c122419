/*
 * Sends one page request for a folder's listing. getRequestBody packs input, with its catalog ID
 * and start/end window, into XML, and onSuccess parses the reply into output. ListDir reads
 * getDiskResult from that output and sends one such request per page.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * Lists a window of a folder: its folders, then its files.
 */
public class GetDisk extends FileRequest {
    private static final String TAG = "GetDisk";

    public GetDiskInput input;
    public GetDiskOutput output;

    public GetDisk(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        // On a parse failure, output stays null and result gets an output error and description.
        // ListDir then reports that no listing was found.
        try {
            output = new XmlParser().parseXmlString(GetDiskOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        // A null input throws McsException through SneakyThrows; input must be set before sending.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk input is null", 0);
        }
        return input.pack();
    }
}
