/*
 * Keeps process-wide static authentication state: the last token time, the registration and reset
 * types, the registration and reset randoms, and an offline flag. It also writes login results
 * into McsConfig. saveConfig stamps the token time and copies account fields from a LoginResponse,
 * plus server addresses and settings from its static params map, into config keys. It then stores
 * hashed secure values that depend on the password type. isTokenExpire measures the time elapsed
 * since that stamp against the stored expiry in seconds. cleanCache clears the saved login
 * credentials and resets the static state.
 */
package com.huawei.mcs.auth.operation;

import com.chinamobile.mcloud.base.api.patch.utils.MD5;
import com.huawei.mcs.auth.data.login.LoginResponse;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.StringUtil;

/**
 * 本地数据保存（根据登录结果来进行）
 * 
 */

public class SaveLoginData {
    /**
     * setUserSecure parses these password-type strings: "0" and "1" hash the secure values
     * directly, and "2" prefixes them with the response's secure seed.
     */
    public static final String PASSTYPE_ORIGINAL = "0";
    public static final String PASSTYPE_ENCRYTED = "0";    
    public static final String PASSTYPE_DYNAMIC = "1";
    public static final String PASSTYPE_THIRDPARTY = "2";
    
    /**
     * User-type codes; none of them is read in this class.
     */
    public static final String USERTYPE_ACCOUNT = "0";
    public static final String USERTYPE_EMAIL = "2";
    public static final String USERTYPE_BINDMOBILE = "10";
    public static final String USERTYPE_BINDEMAIL = "11";
    /**
     * Converts the seconds stored under user_token_expire into milliseconds in isTokenExpire;
     * being a long, it keeps the product from overflowing int.
     */
    private static final long THOUSAND = 1000;
    public static final String CLIENTTYPE = "200001";
    
    /**
     * saveConfig sets this to the current time and cleanCache sets it to 0. With 0, isTokenExpire
     * reports expired unless the stored expiry in seconds exceeds the current epoch seconds.
     */
    private static long lastTokenTime = 0;
    
    private static AuthNode.RegTyp mRegTyp;
    
    private static AuthNode.ResetType mResetType;
    
    private static String regRandom;

    /**
     * ResetPwd uses this value to build secInfo. cleanCache sets it to an empty string, which
     * ResetPwd's input check rejects.
     */
    private static String resetRandom;
    
    /**
     * cleanCache sets this to true; no method in this class sets it back to false.
     */
    private static boolean isOffline;
    
    public static long getLastTokenTime() {
        return lastTokenTime;
    }

    public static void setLastTokenTime(long lastTokenTime) {
        SaveLoginData.lastTokenTime = lastTokenTime;
    }
    
    public static boolean isOffline() {
		return isOffline;
	}

	public static void setOffline(boolean isOffline) {
		SaveLoginData.isOffline = isOffline;
	}

	public static AuthNode.RegTyp getmRegTyp() {
		return mRegTyp;
	}

	public static void setmRegTyp(AuthNode.RegTyp mRegTyp) {
		SaveLoginData.mRegTyp = mRegTyp;
	}

	public static AuthNode.ResetType getmResetType() {
		return mResetType;
	}

	public static void setmResetType(AuthNode.ResetType mResetType) {
		SaveLoginData.mResetType = mResetType;
	}

	public static String getRegRandom() {
		return regRandom;
	}

	public static void setRegRandom(String regRandom) {
		SaveLoginData.regRandom = regRandom;
	}

	public static String getResetRandom() {
		return resetRandom;
	}

	public static void setResetRandom(String resetRandom) {
		SaveLoginData.resetRandom = resetRandom;
	}

	/**
     * 保存登录结果到本地配置
     */
    public static void saveConfig(LoginResponse info, String passType,String secure2, String secure1) {
    	
    	// The time is stamped before any config write, so the token age is counted from the start
    	// of saving.
    	setLastTokenTime(System.currentTimeMillis());
    	
        McsConfig.setString("user_sysid", info.getSysId());
        
        //大账号
        McsConfig.setString("user_account", info.getAccount());
        
        //大账号ID
        McsConfig.setString("user_loginid",info.loginId);
        
        //登录密钥
        McsConfig.setString("user_token", info.token);

        //用户密码Sha
        McsConfig.setString("user_pass_sha", info.userPassword);
        
        McsConfig.setString("user_pintype", passType);
        
        // Runs before the expiry and address writes. A passType that is not an integer string
        // makes parseInt throw, and the later keys are then not written.
        setUserSecure(info, passType, secure2, secure1);

        //token过期时间
        if (!StringUtil.isNullOrEmpty(info.expireTime))
        {
            McsConfig.setString("user_token_expire", info.expireTime + "");
        }

        //地址相关
        McsConfig.setString("addr_rif", (String)LoginResponse.params.get("rifurl"));
        McsConfig.setString("addr_rif_https", (String)LoginResponse.params.get("rifhttpsurl"));
        McsConfig.setString("addr_ims", (String)LoginResponse.params.get("imsaddr"));
        McsConfig.setString("conf_imsdomain", (String)LoginResponse.params.get("Imsdomain"));
        McsConfig.setString("conf_imsuser", (String)LoginResponse.params.get("imsuser"));
        McsConfig.setString("conf_imspwd", (String)LoginResponse.params.get("imspwd"));
        McsConfig.setString("addr_innerims", (String)LoginResponse.params.get("Innerimsaddr"));
        McsConfig.setString("addr_xmpp", (String)LoginResponse.params.get("xmppaddr"));
        McsConfig.setString("addr_xmppadaptor", (String)LoginResponse.params.get("xmppadaptoraddr"));
        McsConfig.setString("addr_ap", (String)LoginResponse.params.get("apaddr"));
        McsConfig.setString("addr_cab_http", (String)LoginResponse.params.get("cabhttpurl"));
        McsConfig.setString("addr_cab_https", (String)LoginResponse.params.get("cabhttpsurl"));
        McsConfig.setString("addr_cabgroup", (String)LoginResponse.params.get("cabgroupurl"));
        McsConfig.setString("addr_cabsyncml", (String)LoginResponse.params.get("cabsyncmlurl"));
        McsConfig.setString("addr_tep", (String)LoginResponse.params.get("tepurl"));
        McsConfig.setString("addr_voipstun", (String) LoginResponse.params.get("voipStunUrl"));
        McsConfig.setString("addr_portal", (String) LoginResponse.params.get("portalurl"));
        McsConfig.setString("addr_liveupdate", (String) LoginResponse.params.get("liveupdateurl"));
        McsConfig.setString("addr_snsconnector", (String) LoginResponse.params.get("snsconnectorurl"));
        McsConfig.setString("addr_bosh", (String) LoginResponse.params.get("boshurl"));
        McsConfig.setString("addr_chatsipuri", (String) LoginResponse.params.get("ChatServerSIPURI"));
        
        McsConfig.setString("addr_svnlist", (String) LoginResponse.params.get("svnlist"));
        McsConfig.setString("conf_svnpwd", (String) LoginResponse.params.get("svnpwd"));
        McsConfig.setString("conf_svnuser", (String) LoginResponse.params.get("svnuser"));
       
        // 配置相关
        McsConfig.setString("conf_popup", (String) LoginResponse.params.get("popup_mini_window"));
        McsConfig.setString("conf_sms_schedule", (String) LoginResponse.params.get("smsschedule"));
        McsConfig.setString("conf_sms_maxsize", (String) LoginResponse.params.get("smsmaxsize"));
        McsConfig.setString("conf_mms_maxsize", (String) LoginResponse.params.get("mmsmaxsize"));
        McsConfig.setString("conf_email_maxsize", (String) LoginResponse.params.get("emailmaxsize"));
        McsConfig.setString("conf_rvcenabled", (String) LoginResponse.params.get("rvcenabled"));
        McsConfig.setString("conf_hbtime", (String) LoginResponse.params.get("hbtime"));
        McsConfig.setString("conf_orderstat", (String) LoginResponse.params.get("orderStat"));
        McsConfig.setString("conf_enddate", (String) LoginResponse.params.get("endDate"));
        McsConfig.setString("conf_pubkey", (String) LoginResponse.params.get("pubkey"));
        McsConfig.setString("conf_ctdaccesscode", (String) LoginResponse.params.get("ctdaccesscode"));
        
        // nduid相关
        McsConfig.setString("user_nduid", info.ndUid);
    }
    
    private static void setUserSecure(LoginResponse info, String passType, 
    		String secure2, String secure1)
    {
        // Throws NumberFormatException for a non-numeric passType.
        int type = Integer.parseInt(passType);
        //根据密码类型保存secure1和secure2的MD5值
        switch(type){
        // Types 0 and 1 store the MD5 of secure1, and also of secure2 when it is non-empty.
        case 0:
        case 1:
            McsConfig.setString("user_secure1", MD5.getMD5String(secure1));
            if (!StringUtil.isNullOrEmpty(secure2)){
                McsConfig.setString("user_secure2", MD5.getMD5String(secure2));
            }
            break;
        // Type 2 prefixes the secure seed and a colon before hashing, so seed "s" and secure1 "p"
        // give MD5("s:p").
        case 2:
            McsConfig.setString("user_secure1", MD5.getMD5String(info.secureSeed + ":" + secure1));
            if (!StringUtil.isNullOrEmpty(secure2)){
                McsConfig.setString("user_secure2", MD5.getMD5String(info.secureSeed + ":" + secure2));
            }
            break;
        // Any other type stores no secure values.
        default:
        }
    }

    /**
     * token是否过期
     * @return 过期返回true, 需要重新获取
     */
    public static boolean isTokenExpire() {
        // With user_token_expire "3600" the limit is 3,600,000 ms, so the method returns true from
        // 3,600,001 ms after saveConfig.
        long dTime = System.currentTimeMillis() - lastTokenTime;
        return dTime > Integer.parseInt(McsConfig.get("user_token_expire")) * THOUSAND;
    }
    
    /**
     * 清空登录用户名密码
     */
    public static void cleanCache() {
        // Clears the saved login name, password, login type and pass type, so a later login has to
        // supply them again.
        McsConfig.setString("user_loginname", null);
        McsConfig.setString("user_loginpass", null);
        McsConfig.setString("user_logintype", null);
        McsConfig.setString("user_passtype", null);
        // Returns the static state to its starting values, except that isOffline becomes true and
        // both randoms become empty strings instead of null.
        setmRegTyp(null);
        setmResetType(null);
        setOffline(true);
        setLastTokenTime(0);
        setRegRandom("");
        setResetRandom("");
        McsConfig.setString("user_loginextinfo", null);
        McsConfig.setString("user_passtype", null);
        McsConfig.setString("user_loginxsource", null);
    }
}
