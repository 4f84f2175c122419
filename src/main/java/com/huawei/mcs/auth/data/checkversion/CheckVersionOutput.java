package com.huawei.mcs.auth.data.checkversion;

import com.huawei.mcs.auth.data.version.ClientVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to a version check: result code, text, and the version offered.
 */
@Root(name = "root", strict = false)
public class CheckVersionOutput {
    @Element(name = "return", required = false)
    public int code;

    @Element(name = "desc", required = false)
    public String desc;

    @Element(name = "version", required = false)
    public ClientVersion version;
}
