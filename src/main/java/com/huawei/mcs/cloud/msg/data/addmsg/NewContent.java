/*
 * Binds one newContent entry of an upload's content list: a content ID and a content name, both
 * strings that stay null when absent.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name = "newContent", strict = false)
public class NewContent
{

    @Element(name = "contentID", required = false)
    public String contentID;
    
    @Element(name = "contentName", required = false)
    public String contentName;

    @Override
    public String toString() {
        return "NewContent [contentID=" + contentID + ", contentName="
                + contentName + "]";
    }
}
