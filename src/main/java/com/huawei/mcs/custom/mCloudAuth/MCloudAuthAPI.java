/*
 * Static entry that wraps the McloudLogin constructor, passing every argument through unchanged.
 */
package com.huawei.mcs.custom.mCloudAuth;

import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;

/**
 * Entry of the cloud login.
 */
public final class MCloudAuthAPI {
    /**
     * Not instantiable; only the static method is used.
     */
    private MCloudAuthAPI() {
    }

    /** A login operation, ready for option() and exec(). */
    public static McsOperation mcsAuthLogin(Object invoker, AuthCallback callback, String account, String password,
            String verifyCode, PwdType pwdType, boolean isAuto, String extInfo) {
        // Each call builds a new operation; pwdType and isAuto choose how the password is sent and
        // kept.
        return new McloudLogin(invoker, callback, account, password, verifyCode, pwdType, isAuto, extInfo);
    }
}
