package com.huawei.mcs.base.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One open helper per user account (and application), for the database "sdkUser_<account>.db".
 */
public final class DBOpenManager {
    private static final Map<String, UserDBOpenHelper> HELPERS = new HashMap<String, UserDBOpenHelper>();
    private static Context helpersContext;

    private DBOpenManager() {
    }

    /** The account's helper, or null when no account is logged in. */
    public static synchronized UserDBOpenHelper getUserDb(Context context, String account) {
        if (context == null || account == null || account.length() == 0) {
            return null;
        }
        Context app = context.getApplicationContext();
        if (app != helpersContext) {
            HELPERS.clear();
            helpersContext = app;
        }
        UserDBOpenHelper helper = HELPERS.get(account);
        if (helper == null) {
            String name = UserDBUtils.DB_NAME_USER + "_" + account.replaceAll("[^0-9A-Za-z@._-]", "_") + UserDBUtils.DB_NAME_SUFFIX;
            helper = new UserDBOpenHelper(app, name, UserDBUtils.DB_VERSION);
            HELPERS.put(account, helper);
        }
        return helper;
    }
}
