/*
 * Element names read from the login reply, held as constants of a class that cannot be
 * instantiated.
 */
package com.huawei.mcs.auth.data;

/**
 * Element names of the login reply.
 */
public final class LoginKeys {
    public static final String DESC = "desc";
    public static final String SESSION_KEY = "sessionKey";
    public static final String ACCOUNT_INFO = "accountInfo";
    public static final String KEY_MAP = "keyMap";
    public static final String NICK_NAME = "nickName";
    public static final String USER_STATUS = "userStatus";
    public static final String AREA_CODE = "areaCode";
    public static final String PROV_CODE = "provCode";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String EXT_INFO = "extInfo";

    /**
     * Private, so outside code cannot create instances.
     */
    private LoginKeys() {
    }
}
