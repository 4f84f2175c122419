/*
 * Fetches catalog information from the saes_nd.ICatalog path. The packed GetCatalogInfosReq is the
 * request body, and the generic XmlParser maps the XML reply onto GetCatalogInfosOutput. input
 * must be set first, or building the body throws McsException with IllegalInputParam.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class GetCatalogInfos extends FileRequest
{
    private static final String TAG = "GetCatalogInfos";

    public GetCatalogInfosReq input;

    public GetCatalogInfosOutput output;

    public GetCatalogInfos(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser xml = new XmlParser();
            output = xml.parseXmlString(GetCatalogInfosOutput.class, mcsResponse);
            // The null check logs an empty string rather than "null" when the parser returns no
            // object.
            Logger.d(TAG, "parse(), getContentInfoOutput = " + (output != null ? output.toString() : ""));
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        // Parse failures are reported only through result.mcsError and result.mcsDesc. The return
        // value is 0 in every case.
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected String getRequestUrl()
    {
        return "/richlifeApp/devapp/saes_nd.ICatalog";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "input is null", 0);
        }

        return this.input.pack();
    }
}
