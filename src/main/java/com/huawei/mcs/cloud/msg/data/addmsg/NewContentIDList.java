/*
 * Binds the newContentIDList element: a length attribute and the newContent entries written
 * directly beneath it.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name = "newContentIDList", strict = false)
public class NewContentIDList
{

    /**
     * Taken as sent; nothing here compares it with the list size.
     */
    @Attribute(name = "length", required = false)
    public int length;
    
    /**
     * Because the list is inline there is no wrapper element, and the list stays null when no
     * entries appear.
     */
    @ElementList(entry = "newContent", inline = true, required = false)
    public List<NewContent> list;

    @Override
    public String toString() {
        return "NewContentIDList [length=" + length + ", list=" + list + "]";
    }

}
