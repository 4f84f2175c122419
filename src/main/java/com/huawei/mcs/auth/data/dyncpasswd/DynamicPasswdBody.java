package com.huawei.mcs.auth.data.dyncpasswd;

/**
 * The same dynamic password request, under the name the register and reset operations use.
 */
public class DynamicPasswdBody extends com.huawei.mcs.auth.data.getdyncpasswd.DynamicPasswdBody {
}
