/*
 * Sends a version-check request to /tellin/checkVersion.do with the packed CheckVersionInput as
 * the body and turns the reply into a CheckVersionOutput. Both onSuccess() and onError() parse the
 * response the same way, so output is filled for error replies too. A parse failure is written
 * into result as IllegalOutputParam instead of being thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.data.checkversion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkversion.CheckVersionOutput;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class CheckVersionTask extends AuthRequestTask
{
    public CheckVersionInput input;
    
    public CheckVersionOutput output;
    
    public CheckVersionTask(Object user, McsCallback callback)
    {
        super(user, callback);
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "/tellin/checkVersion.do";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        // input must be set before the request is built; a null input surfaces as McsException
        // with IllegalInputParam.
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "CheckVersion pack() Input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
            Logger.d("CheckVersion", "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("CheckVersion", "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // The error reply is parsed like a success reply. If that body is not parseable XML,
        // result.mcsError is replaced by IllegalOutputParam.
        try
        {
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
            Logger.d("CheckVersion", "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("CheckVersion", "parse(), exception = " + e.toString());
        }
        return 0;
    }
}
