/*
 * Holds the content entries of a disk listing in the same way as the catalog list, with
 * contentInfo elements read inline under the parent.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.List;

@Root(name = "contentList ", strict = false)
public class ContentList {

    /**
     * Required, so a reply without it fails to parse; the list size is not compared with it.
     */
    @Attribute
    public int length;

    /**
     * Null when no contentInfo entries appear.
     */
    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;

    @Override
    public String toString() {
        return "ContentList [length=" + length + ", list=" + list + "]";
    }

}
