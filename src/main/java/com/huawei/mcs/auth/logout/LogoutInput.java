/*
 * Builds the XML body of a logout request from four public string fields. pack() first runs
 * validate(), which throws McsException with IllegalInputParam unless msisdn, token and loginId
 * are all present. It then writes the tags in a fixed order inside a root element and returns the
 * string.
 */
package com.huawei.mcs.auth.logout;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class LogoutInput extends McsInput
{
    // 登入手机号  1..128
    public String msisdn;
    
    // 自有用户ID
    public String userId;
    
    // 用户令牌
    public String token;
    
    // 登录ID
    public String loginId;
    
    @Override
    public String pack()
    {
        // Validation runs before any XML is written, so a failing check throws before any body is
        // built.
        validate();
        
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<root>");
        body.append("<msisdn>").append(CommonUtil.addCDATA(msisdn)).append("</msisdn>");
        // userid is optional: when the value fails the StringUtil.isNullOrEmpty check, the tag is
        // left out entirely rather than sent empty.
        if (!StringUtil.isNullOrEmpty(userId))
        {
            body.append("<userid>").append(CommonUtil.addCDATA(userId)).append("</userid>");
        }
        body.append("<token>").append(CommonUtil.addCDATA(token)).append("</token>");
        body.append("<loginid>").append(CommonUtil.addCDATA(loginId)).append("</loginid>");
        body.append("</root>");
        
        Logger.d("LoginInput", "pack(), body length = " + body.length());
        return body.toString();
    }
    
    /**
     * Lombok's SneakyThrows lets the McsException leave this method and pack() without a throws
     * clause.
     */
    @SneakyThrows
    private void validate()
    {
        // msisdn must be 1 to 128 characters, so a 128-character value passes and a 129-character
        // value fails here.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() msisdn is null or error.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(token))
        {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() token is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(loginId))
        {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() loginid is null.", 0);
        }
    }
    
    @Override
    public String toString()
    {
        return "LogoutInput [msisdn=" + msisdn + ", userid=" + userId + ", token=" + token + ", loginid=" + loginId
                + "]";
    }
}
