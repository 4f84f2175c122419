/*
 * Sends one request for the details of folders and files by ID. getRequestBody packs input into
 * XML, and onSuccess parses the reply into output, from which GetFileInfo reads
 * multiGetCatalogInfosRes. input must be set before the request is sent.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * Gets the details of folders and files by ID.
 */
public class MultiGetCatalogFileInfos extends FileRequest {
    private static final String TAG = "MultiGetCatalogFileInfos";

    public MultiGetCatalogInfosReq input;
    public MultiGetCatalogInfosOutput output;

    public MultiGetCatalogFileInfos(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        // On a parse failure, output stays null and result gets an output error and description.
        // GetFileInfo then treats the reply as empty unless the event is an error.
        try {
            output = new XmlParser().parseXmlString(MultiGetCatalogInfosOutput.class, mcsResponse);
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
        // A null input throws McsException through SneakyThrows; errors from input.pack pass
        // through the same way.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "MultiGetCatalogFileInfos input is null", 0);
        }
        return input.pack();
    }
}
