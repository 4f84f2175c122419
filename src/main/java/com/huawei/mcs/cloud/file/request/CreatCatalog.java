/*
 * Sends a catalog-creation request to the ICatalog path, with the packed input as the body, and
 * parses the XML reply into output through the generic XmlParser. The caller must assign input
 * before the body is built. A null input makes getRequestBody throw McsException with
 * IllegalInputParam.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogInput;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class CreatCatalog extends FileRequest
{
    private static final String TAG = "CopyContentCatalog";

    public CreatCatalogInput input;

    public CreatCatalogOutput output;

    public int resultCode;

    public CreatCatalog(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser xml = new XmlParser();
            // If parsing throws, output keeps its previous value (null for a fresh request), and
            // result reports IllegalOutputParam with "parse xml error".
            output = xml.parseXmlString(CreatCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), creatCatalogOutput = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("test", "parse(), exception = " + e);
        }

        // Returns 0 whether or not parsing succeeded, so a failure shows only in result.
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
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "creatCatalogInput is null", 0);
        }

        return this.input.pack();
    }
}
