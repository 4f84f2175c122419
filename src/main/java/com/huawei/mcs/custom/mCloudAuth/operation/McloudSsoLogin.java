/*
 * Hands the work to an inner McloudLogin, built at construction with the pass ID as account and
 * the ticket as password. option collects version, pin type and login mode. exec writes the last
 * two to McsConfig, where McloudLoginUtil.setRequest reads them, and passes the version on as
 * versionCode.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Single sign-on: logs in with a pass ID and the sign-on ticket (cookie) instead of a password,
 * through the same certificate handshake as {@link McloudLogin} (a third-party login whose pin
 * type and login mode come from option "pintype" and "loginmode"). Events reach the callback with
 * this operation.
 */
public class McloudSsoLogin extends McsOperation {
    private final AuthCallback mCallback;
    private final McloudLogin login;
    private String version;
    private String pinType;
    private String loginMode;

    /**
     * Client type and channel, when given, go into McsConfig at once, changing them for every
     * later login.
     */
    public McloudSsoLogin(Object invoker, AuthCallback callback, String passId, String ctCookie, String verifyCode,
            String extInfo, String clientType, String mac, String release, String channel) {
        mInvoker = invoker;
        mCallback = callback;
        version = release;
        if (clientType != null) {
            McsConfig.setString("applicationClientType", clientType);
        }
        if (channel != null) {
            McsConfig.setString("AppChannel", channel);
        }
        preInit();
        // The wrapper copies the inner result and status onto this operation and forwards events
        // with this operation, so callers see one operation throughout.
        login = new McloudLogin(invoker, new AuthCallback() {
            @Override
            public int authCallback(Object inv, McsOperation op, McsEvent event, McsParam param, AuthNode node) {
                result = op.result;
                status = op.status;
                if (mCallback != null) {
                    mCallback.authCallback(mInvoker, McloudSsoLogin.this, event, param, node);
                }
                return 0;
            }
        }, passId, ctCookie, verifyCode, PwdType.thirdParty, false, extInfo);
    }

    @Override
    public void option(Map<String, String> options) {
        // A null map changes nothing; each key present overrides its value, even with null.
        if (options == null) {
            return;
        }
        if (options.containsKey("version")) {
            version = options.get("version");
        }
        if (options.containsKey("pintype")) {
            pinType = options.get("pintype");
        }
        if (options.containsKey("loginmode")) {
            loginMode = options.get("loginmode");
        }
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // setRequest uses pin type 2 when it reads an empty value here.
        McsConfig.setString("user_pintype", pinType);
        McsConfig.setString("user_loginmode", loginMode);
        Map<String, String> opt = new HashMap<String, String>();
        opt.put("versionCode", version);
        login.option(opt);
        login.exec();
    }

    @Override
    public void pause() {
        // Pause and cancel go straight to the inner login, without this operation's own
        // pre-checks.
        login.pause();
    }

    @Override
    public void cancel() {
        login.cancel();
    }

    /**
     * This operation sends no request of its own, only the inner login does, so nothing is handled
     * here.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Direct callbacks carry no AuthNode, unlike those forwarded from the inner login.
        if (mCallback != null) {
            mCallback.authCallback(mInvoker, this, event, param, null);
        }
    }
}
