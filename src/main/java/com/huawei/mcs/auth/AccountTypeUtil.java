package com.huawei.mcs.auth;

/**
 * Kind of an account name, as {@link MsisdnType} tells it: 1 mobile, 2 e-mail, 3 other.
 */
public final class AccountTypeUtil {
    private AccountTypeUtil() {
    }

    public static int getAccountType(String account) {
        return MsisdnType.typeOf(account);
    }
}
