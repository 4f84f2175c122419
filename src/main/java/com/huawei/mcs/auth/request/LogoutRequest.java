/*
 * Sends a logout call to "tellin/logout.do" with the packed LogoutInput as its body. The reply is
 * not parsed: both callbacks return 0, and only onSuccess logs. setRequestHead adds gzip
 * acceptance and, when enabled, a route header chosen from the user id or msisdn. input must be
 * set before the task runs, because getRequestBody and setRequestHead both read it.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.logout.LogoutInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class LogoutRequest extends AuthRequestTask
{
    private static final String TAG = "Logout";

    /**
     * Required before sending; a null value makes getRequestBody throw McsException.
     */
    public LogoutInput input;

    public LogoutRequest(Object object, McsCallback mcsCallback)
    {
        super(object, mcsCallback);
    }

    @Override
    protected int onSuccess()
    {
        Logger.d(TAG, "Logout onSuccess.");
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
        return "tellin/logout.do";
    }

    @Override
    protected String getRequestBody()
    {
        try
        {
            if (input == null)
            {
                // Caught just below and rethrown unchanged through sneakyThrow.
                throw new McsException(McsError.IllegalInputParam, "Logout pack() getLogoutInput is null.", 0);
            }
            else
            {
                return input.pack();
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        if (McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        if (McsConfig.getObjectConvert("autoFillRouteCode", true))
        {
            // A route header that is already present wins; the automatic one is only added when
            // the header is null or empty.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String pushType = null;
                // The user id wins and uses type 3. Otherwise the msisdn is used: type
                // 11 if it contains "@", else type 10. For example, msisdn "a@b" gives
                // "routeCode=a@b,type=11". When both are empty, no header is added.
                if (!StringUtil.isNullOrEmpty(input.userId))
                {
                    routeCode = input.userId;
                    pushType = "3";
                }
                else if (!StringUtil.isNullOrEmpty(input.msisdn))
                {
                    routeCode = input.msisdn;
                    if (input.msisdn.contains("@"))
                    {
                        pushType = "11";     //email
                    }
                    else
                    {
                        pushType = "10";     //mobile
                    }
                }

                // pushType stays null only when both the user id and the msisdn are empty, so a
                // null routeCode is never appended.
                if (pushType != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("routeCode=").append(routeCode).append(",type=").append(pushType);
                    mRequestHeadMap.put("x-ExpRoute-Code", buffer.toString());
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast lets the original throwable leave getRequestBody with its own type.
        throw (T) thrown;
    }

}
