/*
 * Base for share-service requests that picks the HTTP client from configuration and gives
 * subclasses reply hooks returning 0 without reading the reply.
 */
package com.huawei.mcs.cloud.share;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

public abstract class ShareRequest extends OseRequest {
    public ShareRequest(Object usr, McsCallback cb) {
        super(usr, cb);
    }

    protected HttpClient getHttpClient() {
        // When use_https_hicloud_share is set, it must be a Boolean: true selects the HTTPS client
        // and false the plain one. When it is unset, the plain client is used.
        if (McsConfig.getObject("use_https_hicloud_share") != null)
            return ((Boolean) McsConfig.getObject("use_https_hicloud_share")).booleanValue()
                    ? McsClient.getOseHttpsClient() : McsClient.getOseClient();

        return McsClient.getOseClient();
    }
    protected int onSuccess() {
        return 0;
    }

    protected int onError() {
        return 0;
    }
}
