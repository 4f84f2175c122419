package com.huawei.mcs.cloud.file.data.getdisk;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.ElementList;
import com.chinamobile.mcloud.base.anno.Root;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.List;

@Root(name = "contentList ", strict = false)
public class ContentList {

    /**
     * The count is taken as sent and never compared with list.size(). With no entries, the list
     * may be null rather than empty.
     */
    @Attribute
    public int length;

    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;

    @Override
    public String toString() {
        return "ContentList [length=" + length + ", list=" + list + "]";
    }

}
