package com.huawei.mcs.auth.data.model;

/**
 * The same client version record, under the name the third-party login uses.
 */
public class ClientVersion extends com.huawei.mcs.auth.data.version.ClientVersion {
}
