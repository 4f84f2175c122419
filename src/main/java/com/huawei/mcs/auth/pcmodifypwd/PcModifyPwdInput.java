/*
 * Builds the XML body of a password-change request. pack() calls validate() first, which requires
 * all four fields and throws McsException with IllegalInputParam on the first missing one. It then
 * writes user, usertype, oldpwd and newpwd in that order inside a root element and returns the
 * string.
 */
package com.huawei.mcs.auth.pcmodifypwd;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class PcModifyPwdInput extends McsInput
{
    // 登入用户名
    public String user;
    
    // 用户类型
    public String userType;
    
    // 旧密码
    public String oldPwd;
    
    // 新密码
    public String newPwd;
    
    @Override
    public String pack()
    {
        // Checks run before building, so pack() either returns a complete body or throws.
        validate();
        
        StringBuffer body = new StringBuffer();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<root>");
        body.append("<user>").append(CommonUtil.addCDATA(user)).append("</user>");
        // Unlike the other values, userType is appended as it is, without going through
        // CommonUtil.addCDATA.
        body.append("<usertype>").append(userType).append("</usertype>");
        body.append("<oldpwd>").append(CommonUtil.addCDATA(oldPwd)).append("</oldpwd>");
        body.append("<newpwd>").append(CommonUtil.addCDATA(newPwd)).append("</newpwd>");
        body.append("</root>");
        
        Logger.d("PcModifyPWDInput", "pack(), body length = " + body.length());
        return body.toString();
    }
    
    /**
     * Fields are checked in declaration order, so when several are missing the exception message
     * names user first, then usertype, oldpwd and newpwd.
     */
    @SneakyThrows
    private void validate()
    {
        if (StringUtil.isNullOrEmpty(user))
        {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() user is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(userType))
        {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() usertype is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(oldPwd))
        {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() oldpwd is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(newPwd))
        {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() newpwd is null.", 0);
        }
    }

    @Override
    public String toString() {
        return "PcModifyPWDInput [user=" + user + ", usertype=" + userType + ", oldpwd=" + oldPwd 
                + ", newpwd=" + newPwd + "]";
    }
}
