/*
 * Sends the packed MgtVirDirInput to the ICatalog path, the same path CreatCatalog targets, and
 * decodes the reply with MgtVirDirOutputParser. The caller sets input before sending. A null input
 * makes getRequestBody throw McsException with IllegalInputParam.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.cloud.parser.MgtVirDirOutputParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class MgtVirDirInfo extends FileRequest
{
    private static final String TAG = "MgtVirDirInfo";

    public MgtVirDirInput input;

    public MgtVirDirOutput output;

    public MgtVirDirInfo(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            MgtVirDirOutputParser parser = new MgtVirDirOutputParser();
            // A parse exception leaves output unchanged and sets result to IllegalOutputParam with
            // "parse xml error". The method still returns 0.
            output = parser.parseXmlString(mcsResponse);
            Logger.d(TAG, "parse(), mgtVirDirOutput = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }

        return 0;
    }

    @Override
    protected int onError()
    {
        // Returns 0 without touching output or result.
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
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() mgtVirDirInput is null.", 0);
        }

        return this.input.pack();
    }
}
