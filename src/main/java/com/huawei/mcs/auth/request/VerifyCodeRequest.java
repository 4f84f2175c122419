/*
 * Requests a verification-code image from "/tellin/verfycode.do" and keeps the raw reply bytes.
 * onSuccess copies the base task's byteData reference into imageData, and onError leaves imageData
 * unchanged. setRequestHead wraps all its work in a try. When the route header must be filled, it
 * requires a non-empty account and classifies that account with AccountTypeUtil to choose the
 * route type.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AccountTypeUtil;
import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.verifycode.VerifyCodeInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.tep.utils.StringUtil;

public class VerifyCodeRequest extends AuthRequestTask
{
    public VerifyCodeInput verifyCodeInput;

    /**
     * Null until a successful reply arrives.
     */
    public byte[] imageData;

    public VerifyCodeRequest(Object obj, McsCallback mcsCallback)
    {
        super(obj, mcsCallback);
    }

    @Override
    protected int onSuccess()
    {
        // The array is assigned as a reference, not copied, so it is the same object as byteData.
        imageData = byteData;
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
        return "/tellin/verfycode.do";
    }

    @Override
    protected String getRequestBody()
    {
        try
        {
            if (verifyCodeInput == null)
            {
                throw new McsException(McsError.IllegalInputParam, "VerfyCode pack() input is null.", 0);
            }
            else
            {
                return verifyCodeInput.pack();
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
        try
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
                    // The account is checked only when the route header is auto-filled. If
                    // autofill is off or the header is already set, an empty account passes.
                    if (StringUtil.isNullOrEmpty(verifyCodeInput.account))
                    {
                        throw new McsException(McsError.IllegalInputParam, "VerfyCode setRequestHead() account is null or empty.", 0);
                    }

                    String routeCode = verifyCodeInput.account;

                    String pushType = null;

                    // Account types 1, 2 and 3 map to route types "10", "11" and "5"; any other
                    // result adds no header. For example, an account classified as 2, such as "x",
                    // gives "routeCode=x,type=11".
                    switch (AccountTypeUtil.getAccountType(verifyCodeInput.account))
                    {
                        case 1:
                            pushType = "10";
                            break;
                        case 2:
                            pushType = "11";
                            break;
                        case 3:
                            pushType = "5";
                            break;
                        default:
                            break;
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
        catch (Throwable t)
        {
            // The McsException from the account check, and any throwable from super.setRequestHead
            // or the config reads, is rethrown unchanged.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast lets checked exceptions pass through methods that declare none.
        throw (T) thrown;
    }

}
