/*
 * Sends a CreateFileLinkReq body to the share-link path and parses the XML reply into output.
 * getRequestBody needs input to be set; onSuccess fills output from mcsResponse, and on a parse
 * error it marks result instead.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkReq;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * Makes a direct download link for a file.
 */
public class CreateFileLink extends ShareRequest {
    private static final String TAG = "CreateFileLink";

    public CreateFileLinkReq input;
    public CreateFileLinkOutput output;

    public CreateFileLink(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            // A parse failure does not escape. result gets IllegalOutputParam and "parse xml
            // error", and output keeps its previous value, which is null on a fresh request. 0 is
            // returned either way.
            output = new XmlParser().parseXmlString(CreateFileLinkOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        // The same path as GetOutLink and DelOutLink; what the server does is set by the packed
        // body.
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        if (input == null) {
            // A missing input throws McsException through @SneakyThrows before any packing is
            // done.
            throw new McsException(McsError.IllegalInputParam, "CreateFileLink input is null", 0);
        }
        return input.pack();
    }
}
