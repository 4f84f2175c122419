/*
 * Fetches a certificate from /tellin/getCert.do and parses the reply into a GetCertOutput. The
 * request takes no input object. Success and error replies share the same parsing, and failures
 * are recorded in result as IllegalOutputParam rather than thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.data.getcert.GetCertOutput;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCertTask extends AuthRequestTask
{
    public GetCertOutput output;
    
    public GetCertTask(Object user, McsCallback callback)
    {
        super(user, callback);
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "/tellin/getCert.do";
    }
    
    @Override
    protected String getRequestBody()
    {
        // No body is supplied for this request, so there is no input to set before sending.
        return null;
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d("GetCert", "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("GetCert", "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // This is the same parse as onSuccess(), so output also holds whatever the error reply
        // contained.
        try
        {
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d("GetCert", "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("GetCert", "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
}
