/*
 * Builds the XML body for a token refresh. pack() calls validate() first, which demands a token
 * plus at least one of account or userId. It then writes the token and each optional field that
 * has a value, in the order token, userid, account, clienttype.
 */
package com.huawei.mcs.auth.tokenrefresh;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class TokenRefreshInput extends McsInput
{
    // 登入账号，用于服务器路由码
    public String account;
    
    // 自有用户ID
    public String userId;
    
    // 用户令牌
    public String token;
    
    // 终端类型
    public String clientType;
    
    @Override
    public String pack()
    {
        validate();
        
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<root>");
        // token is written unconditionally because validate() has already rejected a missing one.
        body.append("<token>").append(CommonUtil.addCDATA(token)).append("</token>");
        
        if (!StringUtil.isNullOrEmpty(userId))
        {
            body.append("<userid>").append(CommonUtil.addCDATA(userId)).append("</userid>");
        }
        if (!StringUtil.isNullOrEmpty(account))
        {
            body.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        }
        // clientType is never required; a missing one simply omits the clienttype tag.
        if (!StringUtil.isNullOrEmpty(clientType))
        {
            body.append("<clienttype>").append(CommonUtil.addCDATA(clientType)).append("</clienttype>");
        }
        body.append("</root>");
        
        Logger.d("TokenRefreshInput", "pack(), body length = " + body.length());
        return body.toString();
    }
    
    /**
     * SneakyThrows lets the McsException escape through pack() without a throws clause.
     */
    @SneakyThrows
    private void validate()
    {
        if (StringUtil.isNullOrEmpty(token))
        {
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() token is null.", 0);
        }
        
        // Only the case where both identifiers are missing fails. Having both is allowed, and both
        // tags are then written.
        if (StringUtil.isNullOrEmpty(account) && StringUtil.isNullOrEmpty(userId))
        {
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() account and userid is null.",
                    0);
        }
    }
    
    @Override
    public String toString()
    {
        return "TokenRefreshInput [account=" + account + ", userid=" + userId + ", token=" + token + "]";
    }
}
