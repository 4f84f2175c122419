/*
 * Requests disk information from the IUser path, sending the packed GetDiskInfoInput and parsing
 * the reply with GetDiskInfoOutputParser. A sub-channel value lives in a static field shared by
 * every instance. initChannel sets it, and an instance that calls withChannel(true) before its
 * headers are built sends it as an x-subchannel header. requestChannel builds and sends one
 * request for a given msisdn and discards the reply.
 */
package com.huawei.mcs.cloud.file.request;

import android.text.TextUtils;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoOutput;
import com.huawei.mcs.cloud.parser.GetDiskInfoOutputParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class GetDiskInfo extends FileRequest
{
    private static final String TAG = "GetDiskInfo";

    /**
     * Because this field is static, every channel-enabled request sends the value from the latest
     * initChannel call.
     */
    private static String SUB_CHANNEL = "";

    /**
     * Off by default, so only withChannel(true) makes setRequestHead add the x-subchannel header.
     */
    private boolean withChannel = false;

    public GetDiskInfoInput input;

    public GetDiskInfoOutput output;

    public GetDiskInfo(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            GetDiskInfoOutputParser parser = new GetDiskInfoOutputParser();
            output = parser.parseXmlString(mcsResponse);
            Logger.d(TAG, "parse(),  getDiskInfoOutput=" + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("GetDiskInfo", "parse(), exception = " + e);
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
        return "/richlifeApp/devapp/IUser";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfo pack() input is null.", 0);
        }

        return this.input.pack();
    }

    @Override
    protected void setRequestHead()
    {
        // Base headers go in first, and the sub-channel header is added after them only when this
        // instance opted in.
        super.setRequestHead();
        if (withChannel)
        {
            mRequestHeadMap.put("x-subchannel", SUB_CHANNEL);
        }
    }

    public static void initChannel(String channel)
    {
        SUB_CHANNEL = channel;
    }

    public void withChannel(boolean value)
    {
        withChannel = value;
    }

    public static void requestChannel(String msisdn)
    {
        try
        {
            if (!TextUtils.isEmpty(msisdn))
            {
                // The empty caller and a callback that ignores every event mean the reply never
                // reaches the code that called requestChannel.
                GetDiskInfo request = new GetDiskInfo("", new McsCallback()
                {
                    @Override
                    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
                    {
                        return 0;
                    }
                });
                GetDiskInfoInput getdiskinfoinput = new GetDiskInfoInput();
                getdiskinfoinput.msisdn = msisdn;
                request.input = getdiskinfoinput;
                // withChannel is left false here, so this request carries no x-subchannel header.
                request.send();
            }
        }
        catch (Throwable t)
        {
            // Any Throwable from building or sending is printed and swallowed, so requestChannel
            // never throws to its caller.
            t.printStackTrace();
        }
    }

}
