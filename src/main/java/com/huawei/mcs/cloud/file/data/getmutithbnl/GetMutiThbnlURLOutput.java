/*
 * Maps the multi-thumbnail reply: the result code, and the list element bound by its explicit name
 * array rather than by the field name.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetMutiThbnlURLOutput {

    /**
     * 0 when the attribute is absent.
     */
    @Attribute(required = false)
    public int resultCode;

    /**
     * Null when the reply carries no array element.
     */
    @Element(name = "array", required = false)
    public GetMutiThbnlURLList getMutiThbnlURLList;

    @Override
    public String toString() {
        return "GetMutiThbnlURLOutput [resultCode=" + resultCode + ", getMutiThbnlURLList=" + getMutiThbnlURLList + "]";
    }
}
