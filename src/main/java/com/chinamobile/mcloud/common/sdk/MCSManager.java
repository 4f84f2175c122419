/*
 * Sets up the cloud auth SDK's runtime and config, then runs either an account-and-password login
 * or a single-sign-on login, and reports the outcome through one Callback. The constructor calls
 * init at once, so McsConfig holds the client type, version, channel and server addresses before
 * any login runs. Each login stores its Callback in a shared field, builds the login operation on
 * a ThreadManager worker and executes it. The auth layer then calls the AuthCallback from
 * getAuthCallback, which maps the event to onLoginResult, with the account name read from
 * McsConfig.
 */
package com.chinamobile.mcloud.common.sdk;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.mcloud.base.api.patch.HttpConfig;
import com.chinamobile.mcloud.common.module.netstate.NetCompat;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.custom.mCloudAuth.MCloudAuthAPI;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudAuthRefresh;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogout;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudSsoLogin;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class MCSManager {

    private final String TAG = "MCSManager";

    private Context context;
    private String clientType;
    private String channel;
    private String versionCode;

    interface Callback {
        void onLoginResult(boolean isSuccess, String userName);
    }

    /**
     * Both login methods write this field, and every AuthCallback reads it when it fires. So if a
     * second login starts before the first reports, the newer listener receives both results.
     */
    private Callback callback;

    MCSManager(Context context, final String clientType, final String channel, final String versionCode) {
        this.context = context;
        this.clientType = clientType;
        this.channel = channel;
        this.versionCode = versionCode;
        init();
    }

    private void init() {
        Context ctx = context.getApplicationContext();
        McsRuntime.init(ctx);
        McsConfig.init(ctx);
        McsRuntime.init(ctx);

        // Client type, version, channel and the two auth addresses are overwritten on every
        // construction. The three addresses below are written only when McsConfig has no value for
        // them, so a value already stored there is kept.
        McsConfig.setString("applicationClientType", clientType);
        McsConfig.setString("applicationVersion", versionCode);
        McsConfig.setString("AppChannel", channel);
        McsConfig.setString("addr_aas", "http://auth-service.example/");
        McsConfig.setString("addr_aas_https", "https://auth-service.example/");
        if (TextUtils.isEmpty(McsConfig.get("addr_rif"))) {
            McsConfig.setString("addr_rif", "http://open-service.example/");
        }
        if (TextUtils.isEmpty(McsConfig.get("addr_rif_https"))) {
            McsConfig.setString("addr_rif_https", "https://open-service.example:443/");
        }
        if (TextUtils.isEmpty(McsConfig.get("Info_cytxlurl"))) {
            McsConfig.setString("Info_cytxlurl", "https://contacts-auth.example/");
        }
        NetCompat.init(ctx);
    }

    void login(final String account, final String password, Callback callback) {
        Logger.i(TAG, "login");
        this.callback = callback;
        // The operation is built and executed on a ThreadManager worker, so login returns at once
        // and the result arrives only through the callback.
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                final McloudLogin l = (McloudLogin) MCloudAuthAPI.mcsAuthLogin(this, getAuthCallback(), account, password, null, AuthNode.PwdType.original, false, null);
                Map<String, String> opt = new HashMap<String, String>();
                // The version given to the constructor is sent as the versionCode option along
                // with the credentials.
                opt.put("versionCode", MCSManager.this.versionCode);
                l.option(opt);
                l.exec();
            }
        });
    }

    void loginSSO(final String passId, final String ctCookie, Callback callback) {
        Logger.i(TAG, "login");
        this.callback = callback;
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                // Client type and channel are read back from the values init stored in McsConfig,
                // but this class never sets the release. If get returns null, String.valueOf
                // passes the text "null" to the constructor, while the version option receives
                // null itself.
                String clientType = McsConfig.get("applicationClientType");
                String release = McsConfig.get("mcs_application_release");
                String channel = McsConfig.get("AppChannel");
                final McloudSsoLogin l = new McloudSsoLogin(this, getAuthCallback(), passId, ctCookie, null
                        , null, clientType, null, String.valueOf(release), channel);
                Map<String, String> opt = new HashMap<String, String>();
                opt.put("loginmode", String.valueOf(1));
                opt.put("pintype", "10");
                opt.put("version", release);

                l.option(opt);
                l.exec();


            }
        });
    }

    private AuthCallback getAuthCallback() {
        return new AuthCallback() {
            @Override
            public int authCallback(Object invoker, McsOperation opera, McsEvent event, McsParam param, AuthNode nodes) {
                Logger.i(TAG, "authCallback");
                // Every event, whether success or failure, sets the shared HTTP timeouts to 15000
                // ms connect and 30000 ms read, so later requests use these values.
                HttpConfig.setConnectTimeout(15000);
                HttpConfig.setReadTimeout(30000);
                Message msg = new Message();
                Logger.i(TAG, "AuthCallback AAS event" + event);
                switch (event) {
                    case success:
                        Logger.i(TAG, "authCallback success");
                        if (opera instanceof McloudLogin || opera instanceof McloudSsoLogin) {
                            Logger.i(TAG, "authCallback McloudLogin McloudSsoLogin");
                            // A successful refresh or logout never reaches the callback; only the
                            // two login operation types do.
                            if (callback != null) {
                                callback.onLoginResult(true, McsConfig.get("user_account"));
                            }
                        } else if (opera instanceof McloudAuthRefresh) {
                            Logger.i(TAG, "authCallback McloudAuthRefresh");
                        } else if (opera instanceof McloudLogout) {

                        } else {

                        }
                        break;
                    default:
                        Logger.i(TAG, "authCallback default");
                        // The failure is reported before the operation type is checked, so a
                        // failed refresh or logout also calls onLoginResult with false.
                        if (callback != null) {
                            callback.onLoginResult(false, McsConfig.get("user_account"));
                        }
                        if (opera instanceof McloudLogin || opera instanceof McloudSsoLogin) {
                            Logger.i(TAG, "authCallback McloudLogin McloudSsoLogin");
                        } else if (opera instanceof McloudAuthRefresh) {
                            Logger.i(TAG, "authCallback McloudAuthRefresh");
                        } else if (opera instanceof McloudLogout) {

                        } else {

                        }
                        break;
                }

                // Every event returns the same value, -1.
                return -1;
            }

        };
    }
}
