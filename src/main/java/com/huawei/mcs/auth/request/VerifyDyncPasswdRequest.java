/*
 * Sends a dynamic-password verification to "tellin/verifyDyncPasswd.do" with verifyInput packed as
 * its body. Both callbacks return 0, and only the success path logs. The header setup adds gzip
 * acceptance and, when enabled and no route header exists yet, a route header taken from the
 * account or the msisdn. verifyInput must be set before the task runs.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class VerifyDyncPasswdRequest extends AuthRequestTask
{

    /**
     * Read by getRequestBody and setRequestHead, so it must be non-null before sending.
     */
    public VerifyDyncPwdInput verifyInput;
    public VerifyDyncPasswdRequest(Object application, McsCallback callback)
    {
        super(application, callback);
    }
    
    @Override
    protected int onSuccess()
    {
        Logger.d("VerifyDyncPasswd", "VerifyDyncPasswd onSuccess.");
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
        return "tellin/verifyDyncPasswd.do";
    }

    @Override
    protected String getRequestBody()
    {
        try
        {
            if (verifyInput == null)
            {
                // Rethrown below through sneakyThrow as the same McsException.
                throw new McsException(McsError.IllegalInputParam, "VerifyDyncPasswd pack() input is null.", 0);
            }
            else
            {
                return verifyInput.pack();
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
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String pushType = null;
                // The account takes priority and uses route type 2. Otherwise the msisdn is used,
                // with type 11 if it contains "@" and type 10 if not. For example, an empty
                // account with msisdn "m1" gives "routeCode=m1,type=10". When both are empty, no
                // header is added.
                if (!StringUtil.isNullOrEmpty(verifyInput.account))
                {
                    routeCode = verifyInput.account;
                    pushType = "2";
                }
                else if (!StringUtil.isNullOrEmpty(verifyInput.msisdn))
                {
                    routeCode = verifyInput.msisdn;
                    if (verifyInput.msisdn.contains("@"))
                    {
                        pushType = "11";     //email
                    }
                    else
                    {
                        pushType = "10";     //mobile
                    }
                }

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
        // T is inferred as RuntimeException, so the throwable leaves getRequestBody with its
        // original type.
        throw (T) thrown;
    }

}
