/*
 * Builds the XML body of a verify-code request that holds just the account, after validate() has
 * checked it.
 */
package com.huawei.mcs.auth.verifycode;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class VerifyCodeInput extends McsInput
{
    // 登入账号  1..128
    public String account;
    
    @Override
    public String pack()
    {
        // This must run first. An account that is missing or longer than 128 characters throws
        // McsException with IllegalInputParam, so a 128-character account passes and a
        // 129-character one fails.
        validate();
        
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<root>");
        body.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        body.append("</root>");
        
        return body.toString();
    }
    
    @SneakyThrows
    private void validate()
    {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "VerfyCode pack() account is null or error.", 0);
        }
    }
}
