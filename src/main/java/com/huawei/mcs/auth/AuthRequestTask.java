package com.huawei.mcs.auth;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

/**
 * Base of the requests to the auth server (addr_aas): XML POSTs answered with
 * {@code <root><return>code</return><desc/>…</root>}.
 */
public abstract class AuthRequestTask extends McsRequest {

    public AuthRequestTask(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        return McsClient.getAasClient();
    }
}
