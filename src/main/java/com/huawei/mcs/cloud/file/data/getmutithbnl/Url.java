/*
 * Holds one url group: a length attribute, plus plain-text item children read inline as strings.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "url", strict = false)
public class Url {

    /**
     * Required, so parsing fails without it; it is not checked against the item count.
     */
    @Attribute
    public int length;

    /**
     * Null when the group has no item elements.
     */
    @ElementList(entry = "item", inline = true, required = false)
    public List<String> item;

    @Override
    public String toString() {
        return "Url [length=" + length + ", item=" + item + "]";
    }

}
