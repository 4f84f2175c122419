/*
 * Queries content by type through the IContent path. The body is an XML declaration followed by
 * the packed input, and a dedicated GetContentInfoByTypeOutputParser decodes the reply. checkInput
 * runs before the input is touched, so a missing input fails with McsException rather than with a
 * NullPointerException from pack.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.cloud.parser.GetContentInfoByTypeOutputParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class GetContentInfosByType extends FileRequest
{
    public static final String TAG = "GetContentInfosByType";

    public GetContentInfoByTypeInput input;

    public GetContentInfoByTypeOutput output;

    public GetContentInfosByType(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            GetContentInfoByTypeOutputParser parser = new GetContentInfoByTypeOutputParser();
            // On a parser exception, output is left unchanged, and result carries
            // IllegalOutputParam with "parse xml error".
            output = parser.parseXmlString(mcsResponse);

        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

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
        return "/richlifeApp/devapp/IContent";
    }
    
    @Override
    protected String getRequestBody()
    {
        checkInput();
        
        StringBuffer stringBuffer = new StringBuffer();
        // The declaration is prepended here, so the body is this header immediately followed by
        // whatever pack returns, with no separator.
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        // This local string shadows the input field, so this.input is used to reach the request
        // object being packed.
        String input = this.input.pack();
        stringBuffer.append(header).append(input);
        return stringBuffer.toString();
        
    }
    
    /**
     * SneakyThrows lets McsException escape this void method without a throws clause, so it
     * propagates out of getRequestBody.
     */
    @SneakyThrows
    private void checkInput()
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "getContentInfoByTypeInput is null", 0);
        }
    }
    
}
