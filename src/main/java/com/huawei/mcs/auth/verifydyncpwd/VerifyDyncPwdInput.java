/*
 * Builds the XML body for verifying a dynamic password. pack() runs validate() first and then
 * writes only the fields that have values. The exception is secinfo, which is always written
 * because validation requires it. reqType and pwd stay optional and are never checked.
 */
package com.huawei.mcs.auth.verifydyncpwd;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class VerifyDyncPwdInput extends McsInput
{
    //用户登录账号 登录账号，本属性与属性msisdn不允许同时存在，否则参数非法。 输入一个即可
    public String account;
    
    // 动态密钥  1-32
    public String secInfo;
    
    // 请求类型
    public String reqType;
    
    // 密码
    public String pwd;
    
    // 登入手机号
    public String msisdn;
    
    @Override
    public String pack()
    {
        // Validation comes before building, so any rule violation throws McsException with
        // IllegalInputParam before any XML is written.
        validate();
        
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<root>");
        // account and msisdn are each written only when set. validate() has ensured at most one of
        // them gets here, though both may be absent.
        if (!StringUtil.isNullOrEmpty(account))
        {
            body.append("<account>");
            body.append(CommonUtil.addCDATA(account));
            body.append("</account>");
        }
        
        if (!StringUtil.isNullOrEmpty(msisdn))
        {
            body.append("<msisdn>");
            body.append(CommonUtil.addCDATA(msisdn));
            body.append("</msisdn>");
        }
        body.append("<secinfo>");
        body.append(CommonUtil.addCDATA(secInfo));
        body.append("</secinfo>");
        if (!StringUtil.isNullOrEmpty(reqType))
        {
            body.append("<reqType>");
            // reqType is appended as it is, without going through CommonUtil.addCDATA.
            body.append(reqType);
            body.append("</reqType>");
        }
        if (!StringUtil.isNullOrEmpty(pwd))
        {
            body.append("<pwd>");
            body.append(CommonUtil.addCDATA(pwd));
            body.append("</pwd>");
        }
        body.append("</root>");
        
        Logger.d("VerifyDyncPwdInput", "pack(), body length = " + body.length());
        return body.toString();
    }
    
    @SneakyThrows
    private void validate()
    {
        // Having both is rejected, but having neither passes, since no check requires either one.
        if (!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(msisdn))
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account and msisdn not exist "
                    + "at the same time.", 0);
        }
        
        // Length limits apply only to values that are present: a 128-character msisdn or account
        // passes, and a 129-character one fails.
        if (!StringUtil.isNullOrEmpty(msisdn) && msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() msisdn is more than 128.",
                    0);
        }
        
        if (!StringUtil.isNullOrEmpty(account) && account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account is more than 128.",
                    0);
        }
        
        // secInfo is the one mandatory field. It must be 1 to 32 characters, so a 33-character
        // value throws.
        if (StringUtil.isNullOrEmpty(secInfo) || secInfo.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() secinfo is null or error.",
                    0);
        }
    }
    
    @Override
    public String toString()
    {
        return "VerifyDyncPwdInput [account=" + account + ", secinfo=" + secInfo + ", reqType=" + reqType
                + ", pwd=" + pwd
                + ", msisdn=" + msisdn 
                + "]";
    }
}
