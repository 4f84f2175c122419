/*
 * Maps a response root whose optional resultCode attribute and optional updateContentInfoRes child
 * are bound by Simple XML; non-strict parsing skips unknown elements.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateContentInfoRes {

    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "updateContentInfoRes", required = false)
    public UpdateContentInfoResult updateContentInfoResult;

    @Override
    public String toString() {
        return "UpdateContentInfoRes [resultCode=" + resultCode + ", result=" + updateContentInfoResult +"]";
    }
}
