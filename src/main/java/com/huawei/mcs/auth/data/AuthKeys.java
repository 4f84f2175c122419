package com.huawei.mcs.auth.data;

/**
 * Element names of the third-party login reply.
 */
public final class AuthKeys {
    public static final String SERVER_INFO = "serverinfo";
    public static final String EXPIRY_DATE = "expiryDate";

    private AuthKeys() {
    }
}
