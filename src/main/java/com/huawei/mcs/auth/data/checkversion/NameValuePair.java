package com.huawei.mcs.auth.data.checkversion;

/**
 * One named value of a version check.
 */
public class NameValuePair {
    public String name;
    public String value;
}
