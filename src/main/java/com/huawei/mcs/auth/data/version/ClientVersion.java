/*
 * Simple XML binding of a <clientVersion> element; strict=false skips unknown children and each
 * required=false field stays null when its element is missing. Every value, forceUpdate and size
 * included, stays text, so callers parse it themselves.
 */
package com.huawei.mcs.auth.data.version;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The newest client version the server offers.
 */
@Root(name = "clientVersion", strict = false)
public class ClientVersion {
    @Element(name = "name", required = false)
    public String name;

    @Element(name = "version", required = false)
    public String version;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "forceupdate", required = false)
    public String forceUpdate;

    @Element(name = "md5", required = false)
    public String md5;

    @Element(name = "size", required = false)
    public String size;

    @Element(name = "updateMode", required = false)
    public String updateMode;

    @Override
    public String toString() {
        // description is left out of this text.
        return "ClientVersion [name=" + name + ", version=" + version + ", url=" + url + ", forceUpdate=" + forceUpdate
                + ", md5=" + md5 + ", size=" + size + ", updateMode=" + updateMode + "]";
    }
}
