package com.huawei.mcs.base;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.huawei.mcs.base.config.McsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP clients for the SDK's servers, on the addresses McsConfig holds at the time of the call:
 * the auth server (addr_aas, addr_aas_https), the service server (addr_rif, addr_rif_https), and
 * one client for file transfers, which use absolute URLs.
 */
public final class McsClient {
    private static final Map<String, HttpClient> CLIENTS = new HashMap<String, HttpClient>();
    private static HttpClient transClient;

    private McsClient() {
    }

    public static HttpClient getAasClient() {
        return client(McsConfig.get("addr_aas"));
    }

    public static HttpClient getAasHttpsClient() {
        return client(McsConfig.get("addr_aas_https"));
    }

    public static HttpClient getOseClient() {
        return client(McsConfig.get("addr_rif"));
    }

    public static HttpClient getOseHttpsClient() {
        return client(McsConfig.get("addr_rif_https"));
    }

    public static synchronized HttpClient getTransHttpClient() {
        if (transClient == null) {
            transClient = new HttpClient("");
        }
        return transClient;
    }

    private static synchronized HttpClient client(String base) {
        String key = base == null ? "" : base;
        HttpClient c = CLIENTS.get(key);
        if (c == null) {
            c = new HttpClient(key);
            CLIENTS.put(key, c);
        }
        return c;
    }
}
