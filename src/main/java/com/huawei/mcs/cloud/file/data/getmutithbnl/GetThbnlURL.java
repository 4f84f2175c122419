package com.huawei.mcs.cloud.file.data.getmutithbnl;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.ElementList;
import com.chinamobile.mcloud.base.anno.Root;

import java.util.List;

@Root(name = "thbnlURL", strict = false)
public class GetThbnlURL {

    @Element(required = false)
    public String contentID;

    /**
     * There are two levels of lists: each thbnlURL holds several url groups, and each group holds
     * item strings.
     */
    @ElementList(entry = "url", inline = true, required = false)
    public List<Url> url;

    @Override
    public String toString() {
        return "GetThbnlURL [contentID=" + contentID + ", url=" + url + "]";
    }

}
