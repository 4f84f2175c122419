/*
 * Packs the login fields into an XML root in a fixed element order, each value through
 * CommonUtil.addCDATA; account is the one field pack() insists on. aesKey is never written into
 * the body.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of the password login (tellin/login.do). loginMode is the account kind the route code
 * uses: 0 account, 2 e-mail, 10 bound mobile, 11 bound e-mail. aesKey is the key an encrypted
 * reply is read with (its first 16 characters).
 */
public class LoginRequestData extends McsInput {
    public String account;
    public String sessionId;
    public String loginMode;
    public String dynamicPassword;
    public String pinType;
    public String secInfo;
    public String clientVersion;
    public String clientId;
    public String verifyCode;
    public String clientIp;
    public String passwordHash;
    public String extInfo;
    public String aesKey;

    @Override
    public String pack() {
        // pack() declares no checked exception, so sneaky() throws the McsException unchecked; a
        // caller catching Throwable, as McsRequest.send does around its hooks, still gets its
        // McsError.
        if (StringUtil.isNullOrEmpty(account)) {
            throw LoginRequestData.<RuntimeException>sneaky(
                    new McsException(McsError.IllegalInputParam, "LoginRequestData pack() account is null.", 0));
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        element(sb, "account", account);
        element(sb, "sessionid", sessionId);
        element(sb, "loginMode", loginMode);
        element(sb, "dycpwd", dynamicPassword);
        element(sb, "pintype", pinType);
        element(sb, "secinfo", secInfo);
        element(sb, "version", clientVersion);
        element(sb, "clienttype", clientId);
        element(sb, "verfycode", verifyCode);
        element(sb, "requestip", clientIp);
        element(sb, "pwdHash", passwordHash);
        // Unlike the other fields, an empty extInfo leaves no element at all.
        if (!StringUtil.isNullOrEmpty(extInfo)) {
            sb.append("<extInfo>").append(CommonUtil.addCDATA(extInfo)).append("</extInfo>");
        }
        return sb.append("</root>").toString();
    }

    /**
     * A null or empty value gives a self-closing element: sessionId null writes <sessionid/>,
     * while "abc" writes <sessionid>, then addCDATA("abc"), then </sessionid>.
     */
    private static void element(StringBuilder sb, String name, String value) {
        if (StringUtil.isNullOrEmpty(value)) {
            sb.append('<').append(name).append("/>");
        } else {
            sb.append('<').append(name).append('>').append(CommonUtil.addCDATA(value)).append("</").append(name).append('>');
        }
    }

    /**
     * T is inferred from the call site (RuntimeException above); the cast is erased, so the
     * original Throwable is thrown as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
