/*
 * Runs the token refresh request. getRequestBody() packs the TokenRefreshInput into XML for the
 * relative path tellin/authTokenRefresh.do, setRequestHead() adds compression and routing headers,
 * and onSuccess() parses the response text into a TokenRefreshOutput. A caller sets input before
 * the request is built; without it, getRequestBody() throws McsException. Parse failures are not
 * thrown but recorded in result as IllegalOutputParam with the text "parse xml error", and output
 * is left unassigned.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.tokenrefresh.TokenRefreshOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class AuthTokenRefreshTask extends AuthRequestTask
{
    // 请求参数
    public TokenRefreshInput input;
    
    // 请求反馈
    public TokenRefreshOutput output;
    
    public AuthTokenRefreshTask(Object user, McsCallback callback)
    {
        super(user, callback);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(TokenRefreshOutput.class, mcsResponse);
            Logger.d("AuthTokenRefresh", "parse(), Output = " + output);
        }
        catch (Exception e)
        {
            // A parse failure overwrites the shared result with an output-parameter error instead
            // of propagating, so result.mcsError has to be checked as well as output.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("AuthTokenRefresh", "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // Error responses are not parsed here, so output stays unset after a failed request.
        return 0;
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "tellin/authTokenRefresh.do";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "AuthTokenRefresh pack() Input is null.", 0);
        }
        return input.pack();
    }
    
    /***********************************************************************
     * 配置请求
     **********************************************************************/
    @Override
    protected void setRequestHead()
    {
        // The parent's headers go in first. An x-ExpRoute-Code placed there counts as already set
        // and blocks the autofill below.
        super.setRequestHead();
        
        // 配置默认行为：解压gzip
        if (McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        /**********************************************************************
         * 配置默认行为：请求头中未设置"x-ExpRoute-Code"时自动填充路由码
         **********************************************************************/
        if (McsConfig.getObjectConvert("autoFillRouteCode", true)
                && (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))))
        {
            String routeCode = null;
            String type = null;
            // 根据账号设置
            if (!StringUtil.isNullOrEmpty(input.account))
            {
                routeCode = input.account;
                type = "2";
            }
            else if (!StringUtil.isNullOrEmpty(input.userId))
            {
                routeCode = input.userId;
                type = "3";
            }
            
            if (null != type)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",type=").append(type);
                mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
