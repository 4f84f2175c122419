/*
 * Holds the thumbnail URL groups of a multi-thumbnail reply, read from an array element whose
 * thbnlURL children sit inline.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "array", strict = false)
public class GetMutiThbnlURLList {

    /**
     * Required attribute, so a missing length makes parsing fail.
     */
    @Attribute
    public int length;

    /**
     * Null when the array has no thbnlURL entries.
     */
    @ElementList(entry = "thbnlURL", inline = true, required = false)
    public List<GetThbnlURL> thbnlURLs;

    @Override
    public String toString() {
        return "GetMutiThbnlURL [length=" + length + ", thbnlURLs=" + thbnlURLs + "]";
    }
}
