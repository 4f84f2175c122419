package com.huawei.mcs.cloud.file.data.getmutithbnl;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.ElementList;
import com.chinamobile.mcloud.base.anno.Root;

import java.util.List;

/**
 * The root name array matches the element name on GetMutiThbnlURLOutput's field. The length is
 * read as sent.
 */
@Root(name = "array", strict = false)
public class GetMutiThbnlURLList {

    @Attribute
    public int length;

    @ElementList(entry = "thbnlURL", inline = true, required = false)
    public List<GetThbnlURL> thbnlURLs;

    @Override
    public String toString() {
        return "GetMutiThbnlURL [length=" + length + ", thbnlURLs=" + thbnlURLs + "]";
    }
}
