package com.huawei.mcs.auth;

/**
 * Kind of a login name: 1 a mobile number, 2 an e-mail address, 3 any other account name.
 */
public final class MsisdnType {
    public static final int MOBILE = 1;
    public static final int EMAIL = 2;
    public static final int ACCOUNT = 3;

    private MsisdnType() {
    }

    public static int typeOf(String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        if (name.contains("@")) {
            return EMAIL;
        }
        if (name.matches("(\\+?86)?1\\d{10}")) {
            return MOBILE;
        }
        return ACCOUNT;
    }
}
