/*
 * Sends a password-change request to "tellin/pcmodifyPWD.do" with modifyPwdInput packed as its
 * body. The reply body is ignored, and both callbacks return 0. The header setup mirrors login:
 * gzip acceptance plus an optional route header built from the user and the user type.
 * modifyPwdInput must be set before the task runs.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.pcmodifypwd.PcModifyPwdInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcModifyPwdRequest extends AuthRequestTask
{
    /**
     * Read by both getRequestBody and setRequestHead; it must be non-null before the request is
     * sent.
     */
    public PcModifyPwdInput modifyPwdInput;

    public PcModifyPwdRequest(Object obj, McsCallback mcsCallback)
    {
        super(obj, mcsCallback);
    }

    @Override
    protected int onSuccess()
    {
        Logger.d("PcModifyPWD", "PcModifyPWD onSuccess.");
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
        return "tellin/pcmodifyPWD.do";
    }

    @Override
    protected String getRequestBody()
    {
        try
        {
            if (modifyPwdInput == null)
            {
                // Caught below and rethrown unchanged through sneakyThrow, so the caller sees the
                // McsException itself.
                throw new McsException(McsError.IllegalInputParam, "PcModifyPWD pack() getModifyPWDInput is null.", 0);
            }
            else
            {
                return modifyPwdInput.pack();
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
            // The automatic header is built only when none was set earlier.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = modifyPwdInput.user;

                String routePushType = null;

                // userType "0" maps to route type 2, and "10" and "11" pass through unchanged. Any
                // other value, null included, adds no header. For example, user "u2" with userType
                // "11" gives "routeCode=u2,type=11".
                if ("0".equals(modifyPwdInput.userType))
                {
                    routePushType = "2";
                }
                else if ("10".equals(modifyPwdInput.userType))
                {
                    routePushType = "10";
                }
                else if ("11".equals(modifyPwdInput.userType))
                {
                    routePushType = "11";
                }

                if (routePushType != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("routeCode=").append(routeCode).append(",type=").append(routePushType);
                    mRequestHeadMap.put("x-ExpRoute-Code", buffer.toString());
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Lets a checked exception leave getRequestBody without being declared.
        throw (T) thrown;
    }
    
}
