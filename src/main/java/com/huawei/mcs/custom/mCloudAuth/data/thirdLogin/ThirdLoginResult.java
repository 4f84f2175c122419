/*
 * Simple XML mapping of the login reply root, with strict false so unknown elements are skipped.
 * Only return, desc, serverinfo and clientVersion are bound by annotations, all optional. The
 * other public fields carry no annotation and are not filled by this mapping.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.auth.data.version.ClientVersion;

import java.util.Map;

@Root(name = "root", strict = false)
public class ThirdLoginResult {
    /**
     * Kept as a String, unlike the int resultCode of the other reply classes, so a non-numeric
     * return value is kept as text.
     */
    @Element(name = "return", required = false)
    public String returnResult;

    @Element(name = "desc", required = false)
    public String desc;

    public String htslist;

    public String svnpwd;

    public String expiryDate;

    public String heartime;

    public String sbc;

    public String loginid;

    public Map<String, Object> userExtInfo;

    public String domain;

    public int expiretime;

    public String account;

    public String srvInfoVer;

    public String token;

    public String svnuser;

    public String funcId;

    public String svnlist;

    public String deviceId;

    public String lastloginip;

    public int atExpiretime;

    public String imspwd;

    public String authToken;

    public String usrPwd;

    public String userid;

    public String provCode;

    public String areaCode;

    /**
     * The serverinfo element is bound to this ServerInfo object, not to the unannotated Map named
     * serverinfo below.
     */
    @Element(name = "serverinfo", required = false)
    public ServerInfo serviceInfo;

    public Map serverinfo;
    
	@Element(name = "clientVersion",required = false)
	public ClientVersion clientVersion;

    @Root(strict = false)
    public static class ServerInfo {
        @Element(name = "tmpTicket", required = false)
        public String tmpTicket;

        @Element(name = "passID", required = false)
        public String passID;

        @Override
        public String toString() {
            return "ServerInfo [tmpTicket=" + tmpTicket + ", passID=" + passID + "]";
        }

    }

    public String extSecInfo;

    @Override
    public String toString() {

        // Prints the unannotated serverinfo Map, so the parsed serviceInfo object does not appear
        // in this string.
        return "returnResult: " + returnResult + " sbc: " + sbc + " imspwd:" + imspwd + " token: " + token
                + " loginid: " + loginid + " heartime: " + heartime + " userid: " + userid + " domain: " + domain
                + " svnuser: " + svnuser + " svnpwd: " + svnpwd + " svnlist: " + svnlist + " htslist: " + htslist
                + " serverinfo: " + serverinfo + " extSecInfo: " + extSecInfo + " account: " + account + " deviceId: "
                + deviceId + " expiretime: " + expiretime
                + " usrPwd: " + usrPwd + " expiryDate: " + expiryDate + " authToken: " + authToken + " areaCode: " +
                areaCode + " provCode: " + provCode + " userExtInfo: " + userExtInfo + " funcId:" + funcId
                + " lastloginip:" + lastloginip + " clientVersion: "+clientVersion + " atExpiretime:" + atExpiretime + " srvInfoVer:"
                +srvInfoVer;
    }

}
