/*
 * Holds the parsed token-refresh reply, which the Simple XML framework fills from the elements
 * return, desc, token, expiretime and accessToken.
 */
package com.huawei.mcs.auth.tokenrefresh;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false ignores unknown elements. required = false on every field leaves an absent
 * element at its default: 0 for the ints and null for the strings.
 */
@Root(strict = false)
public class TokenRefreshOutput
{
    // 返回码
    @Element(name = "return", required = false)
    public int resultCode;
    
    // 返回信息描述
    @Element(name = "desc", required = false)
    public String desc;
    
    // 自有令牌
    @Element(name = "token", required = false)
    public String token;
    
    // token过期时间
    @Element(name = "expiretime", required = false)
    public int expireTime;
    
    // 访问令牌
    @Element(name = "accessToken", required = false)
    public String accessToken;

    @Override
    public String toString() {
        return "TokenRefreshOutput [resultCode=" + resultCode + ", desc=" + desc + ", token=" + token
                + ", expiretime=" + expireTime + "]";
    }
    
}
