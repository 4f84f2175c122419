/*
 * Groups one disk listing: the parent catalog ID, a node count, and separate catalog and content
 * lists. Each part is optional, so an absent element leaves its field null or 0.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getDiskResult", strict = false)
public class GetDiskResult {

    @Element(required = false)
    public String parentCatalogID;

    /**
     * Read as its own element; it is not derived from the lengths of the two lists.
     */
    @Element(required = false)
    public int nodeCount;

    @Element(required = false)
    public CatalogList catalogList;

    @Element(required = false)
    public ContentList contentList;

    @Override
    public String toString() {
        return "GetDiskResult [parentCatalogID=" + parentCatalogID + ", nodeCount=" + nodeCount + ", catalogList=" + catalogList + ", contentList=" + contentList + "]";
    }

}
