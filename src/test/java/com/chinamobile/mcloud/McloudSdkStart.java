package com.chinamobile.mcloud;

import android.content.Context;

import com.chinamobile.mcloud.common.sdk.MCloudSDK;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.mcloud.McloudServer;

/**
 * The README's start of the cloud SDK: the stand-in server, the SDK's init (its host names reach
 * the stand-in), a login and, when it succeeds, the launch of the SDK's home screen.
 */
public final class McloudSdkStart {
    public static final String USER = "13800138000";
    public static final String PASSWORD = "Cloud#2024";

    private McloudSdkStart() {
    }

    /** Returns the stand-in once the login has ended; loggedIn[0] says how. */
    public static McloudServer start(final Context context, String user, String password, final boolean[] loggedIn)
            throws Exception {
        McloudServer server = McloudServer.start();
        System.setProperty("javax.net.ssl.trustStore", McloudServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        final MCloudSDK sdk = MCloudSDK.getInstance();
        sdk.init(context, "1000", "10000", "10000", "2.0.0");
        final CountDownLatch done = new CountDownLatch(1);
        sdk.login(user, password, new MCloudSDK.Callback() {
            @Override
            public void onLoginResult(boolean isSuccess, String userName) {
                loggedIn[0] = isSuccess;
                if (isSuccess) {
                    sdk.launch(context);
                }
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        return server;
    }
}
