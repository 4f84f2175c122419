/*
 * Sends a request that creates several folders. getRequestBody packs input into XML for the
 * catalog service path, and onSuccess parses the reply text into output. input must be set before
 * the request is sent; these overrides supply the body, the URL path and the handling of the
 * reply.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * Creates several folders.
 */
public class CreatMultiCatalog extends FileRequest {
    private static final String TAG = "CreatMultiCatalog";

    public CreatMultiCatalogReq input;
    public CreatMultiCatalogOutput output;

    public CreatMultiCatalog(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        // A reply that cannot be parsed leaves output null and marks result with an output error
        // and description; it still returns 0.
        try {
            output = new XmlParser().parseXmlString(CreatMultiCatalogOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        // The same service path is shared by the other catalog requests here.
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        // A missing input throws McsException, let out by SneakyThrows; exceptions from input.pack
        // pass through the same way.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "CreatMultiCatalog input is null", 0);
        }
        return input.pack();
    }
}
