/*
 * Simple XML binding of the reply's root; strict=false skips unknown elements and required=false
 * leaves a missing one null, and returnCode stays a string for callers to compare.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to a dynamic password request: how the password was sent.
 */
@Root(name = "root", strict = false)
public class GetDyncPasswdOutput {
    @Element(name = "return", required = false)
    public String returnCode;

    @Element(name = "desc", required = false)
    public String desc;

    @Element(name = "mode", required = false)
    public String mode;

    @Override
    public String toString() {
        return "GetDyncPasswdOutput [return=" + returnCode + ", desc=" + desc + ", mode=" + mode + "]";
    }
}
