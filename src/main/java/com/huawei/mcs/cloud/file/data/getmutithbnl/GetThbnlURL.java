/*
 * Pairs one content ID with its url groups, each read from a url element that repeats inline under
 * thbnlURL.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "thbnlURL", strict = false)
public class GetThbnlURL {

    /**
     * Null when the contentID element is missing.
     */
    @Element(required = false)
    public String contentID;

    /**
     * Null when no url elements follow.
     */
    @ElementList(entry = "url", inline = true, required = false)
    public List<Url> url;

    @Override
    public String toString() {
        return "GetThbnlURL [contentID=" + contentID + ", url=" + url + "]";
    }

}
