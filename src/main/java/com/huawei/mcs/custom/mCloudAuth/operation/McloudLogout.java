/*
 * Logs out by sending the stored account, user ID, token and login ID in a ThirdLogout request,
 * then handles the reply in mcsCallback. The stored login is wiped before the outcome is reported,
 * on success and failure alike. The caller's AuthCallback then receives the event.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.auth.logout.LogoutInput;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogout;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the cloud user out: tells the server (ThirdLogout) and forgets the token and the stored
 * login, whatever the server answers.
 */
public class McloudLogout extends McsOperation {
    private final AuthCallback mCallback;
    /**
     * Set in exec; pause and cancel reach the request through it and do nothing before exec.
     */
    private ThirdLogout logout;

    public McloudLogout(Object invoker, AuthCallback callback) {
        mInvoker = invoker;
        mCallback = callback;
        preInit();
    }

    @Override
    public void exec() {
        // preExec decides whether the operation may start; when it refuses, nothing is sent.
        if (!preExec()) {
            return;
        }
        logout = new ThirdLogout(mInvoker, this);
        LogoutInput input = new LogoutInput();
        input.msisdn = McsConfig.get("user_account");
        input.userId = McsConfig.get("user_sysid");
        input.token = McsConfig.get("user_token");
        input.loginId = McsConfig.get("user_loginid");
        logout.input = input;
        logout.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        result = request.result;
        // Wiping first means even a failed logout leaves no token or stored password behind.
        clearUser();
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            callback(event, null, null, null);
        } else {
            // Failure is reported through the base class's doError; status is set here only on
            // success.
            doError();
        }
        return 0;
    }

    private void clearUser() {
        SaveLoginData.cleanCache();
        Map<String, String> map = new HashMap<String, String>();
        // Each key is cleared in memory and saved as null, so the stored copy is cleared too; the
        // account and user ID are kept.
        for (String key : new String[]{"user_token", "user_loginid", "user_author_key", "user_loginpass", "user_token_expire"}) {
            McsConfig.setString(key, null);
            map.put(key, null);
        }
        McsConfig.save(map);
    }

    @Override
    public void pause() {
        if (prePause() && logout != null) {
            logout.cancel();
        }
    }

    @Override
    public void cancel() {
        if (preCancel() && logout != null) {
            logout.cancel();
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            // An error writes its code and description into the result before the callback reads
            // it.
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            // Receives an empty AuthNode, not user details.
            mCallback.authCallback(mInvoker, this, event, param, new AuthNode());
        }
    }
}
