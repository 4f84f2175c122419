/*
 * Holds the catalog entries of a disk listing: a length attribute, plus catalogInfo elements that
 * sit directly in the parent without a wrapper element.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

import java.util.List;

@Root(name = "catalogList", strict = false)
public class CatalogList {

    /**
     * Required, so parsing fails if the attribute is missing; its value is not checked against the
     * list size.
     */
    @Attribute
    public int length;

    /**
     * Null when no catalogInfo entries appear.
     */
    @ElementList(entry = "catalogInfo", inline = true, required = false)
    public List<CatalogInfo> list;

    @Override
    public String toString() {
        return "CatalogList [length=" + length + ", list=" + list + "]";
    }

}
