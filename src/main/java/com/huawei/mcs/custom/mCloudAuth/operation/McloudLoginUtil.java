package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Builds the third-party login's input and keeps its result. The password never travels: the
 * login carries a random number and secinfo = MD5(random + number + SHA-256(password)), which the
 * server checks against the SHA-256 it holds; SHA-256(password) is also the key of the reply when
 * no certificate is used.
 */
public final class McloudLoginUtil {
    private static final String[] SERVER_KEYS = {
            "addr_aas", "addr_aas_https", "addr_rif", "addr_rif_https", "addr_liveupdate",
            "server_cert_content", "server_cert_not_before"};
    private static final String[] USER_KEYS = {
            "user_account", "user_sysid", "user_loginid", "user_token", "user_token_expire", "user_author_key",
            "userext_accessToken", "user_loginname", "user_passtype", "user_loginextinfo", "user_loginxsource",
            "user_autologin"};

    private McloudLoginUtil() {
    }

    /**
     * Fills the input. pwdType dynamic sends the password as a dynamic code, thirdParty as a
     * third-party ticket; isAuto keeps the password across restarts (see addUserInfo2Map).
     */
    public static void setRequest(ThirdLoginInput input, String user, PwdType pwdType, String pass, String mac,
            String verifyCode, boolean isAuto, String version, String extInfo)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        String passSha = DecodeUtil.sha256Encode(pass == null ? "" : pass);
        input.msisdn = user;
        input.random = StringUtil.createRandomString(1, 8);
        switch (pwdType) {
            case dynamic:
                input.pintype = "1";
                input.dycpwd = pass;
                break;
            case thirdParty:
                // a single sign-on sets its own pin type and login mode (McloudSsoLogin.option)
                String pinType = McsConfig.get("user_pintype");
                input.pintype = StringUtil.isNullOrEmpty(pinType) ? "2" : pinType;
                input.loginMode = McsConfig.get("user_loginmode");
                input.dycpwd = pass;
                break;
            default:
                input.pintype = "0";
                input.secinfo = DecodeUtil.toMD5(input.random + user + passSha);
                break;
        }
        if (StringUtil.isNullOrEmpty(version)) {
            Context ctx = McsRuntime.getContext();
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }
        input.version = version;
        input.clienttype = McsConfig.get("applicationClientType");
        input.cpid = McsConfig.get("AppChannel");
        input.verfycode = verifyCode;
        input.requestip = CommonUtil.getLocalIpAddress();
        input.mac = mac;
        input.extInfo = extInfo;
        input.clientkeyDecrypt = passSha;
        McsConfig.setString("user_autologin", String.valueOf(isAuto));
    }

    /** Keeps the login's result: user, token, lifetime, service addresses; saves them. */
    public static void saveConfig(ThirdLoginResult output) {
        SaveLoginData.setLastTokenTime(System.currentTimeMillis());
        if (!StringUtil.isNullOrEmpty(output.account)) {
            McsConfig.setString("user_account", output.account);
        }
        McsConfig.setString("user_sysid", output.userid);
        McsConfig.setString("user_loginid", output.loginid);
        McsConfig.setString("user_token", output.token);
        McsConfig.setString("user_token_expire", String.valueOf(output.expiretime));
        McsConfig.setString("user_author_key", output.authToken);
        Map serverInfo = output.serverinfo;
        if (serverInfo != null) {
            setIfPresent("addr_rif", serverInfo.get("rifurl"));
            setIfPresent("addr_rif_https", serverInfo.get("rifhttpsurl"));
            setIfPresent("addr_liveupdate", serverInfo.get("liveupdateurl"));
        }
        Map<String, String> map = new java.util.HashMap<String, String>();
        addUserInfo2Map(map);
        addServerInfo2Map(map);
        McsConfig.save(map);
    }

    /** The server addresses and certificate as McsConfig holds them. */
    public static void addServerInfo2Map(Map<String, String> map) {
        for (String key : SERVER_KEYS) {
            map.put(key, McsConfig.get(key));
        }
    }

    /** The logged-in user as McsConfig holds it; the password only when the login was automatic. */
    public static void addUserInfo2Map(Map<String, String> map) {
        for (String key : USER_KEYS) {
            map.put(key, McsConfig.get(key));
        }
        if (Boolean.parseBoolean(McsConfig.get("user_autologin"))) {
            map.put("user_loginpass", McsConfig.get("user_loginpass"));
        }
    }

    private static void setIfPresent(String key, Object value) {
        if (value instanceof String && ((String) value).length() > 0) {
            McsConfig.setString(key, (String) value);
        }
    }
}
