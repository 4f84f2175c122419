/*
 * Requests a dynamic password from /tellin/getDyncPasswd.do. The DynamicPasswdBody in input is
 * packed into the request body. setRequestHead() adds gzip and route-code headers taken from
 * input's account or msisdn. onSuccess() parses the reply into a GetDyncPasswdOutput and records a
 * parse failure in result as IllegalOutputParam. input must be set before the request is built.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.data.getdyncpasswd.DynamicPasswdBody;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class GetDyncPasswdTask extends AuthRequestTask
{
    // 请求参数
    public DynamicPasswdBody input;
    
    // 反馈参数
    public GetDyncPasswdOutput output;
    
    public GetDyncPasswdTask(Object user, McsCallback callback)
    {
        super(user, callback);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(GetDyncPasswdOutput.class, mcsResponse);
            Logger.d("GetDyncPasswd", "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("GetDyncPasswd", "parse(), exception = " + e.toString());
        }
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // Error replies are left unparsed, so output is only set after success.
        return 0;
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "/tellin/getDyncPasswd.do";
    }
    
    @Override
    @SneakyThrows
    protected String getRequestBody()
    {
        // Without an input there is nothing to pack, so this throws McsException with
        // IllegalInputParam.
        if (null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswd pack() Input is null.", 0);
        }
        return input.pack();
    }
    
    /***********************************************************************
     * 配置请求
     **********************************************************************/
    @Override
    protected void setRequestHead()
    {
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
            else if (!StringUtil.isNullOrEmpty(input.msisdn))
            {
                routeCode = input.msisdn;
                // 含"@"与不含"@"的取值对应不同的路由类型
                if (input.msisdn.contains("@"))
                {
                    type = "11";
                }
                else
                {
                    type = "10";
                }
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
