/*
 * Binds the upld element of an add-message response: an upload task ID, a redirection URL and the
 * list of new content entries.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信信息的业务类
 */
@Root(name="upld", strict=false)
public class Upld
{
    @Element(name="uploadTaskID", required=false)
    public String uploadTaskID;
    
    @Element(name="redirectionUrl", required=false)
    public String redirectionUrl;
    
    
    /**
     * Null when the element is absent; toString then prints null rather than failing.
     */
    @Element(name="newContentIDList", required=false)
    public NewContentIDList newContentIDList;


    @Override
    public String toString() {
        return "Upld [uploadTaskID=" + uploadTaskID + ", redirectionUrl="
                + redirectionUrl + ", newContentIDList=" + newContentIDList
                + "]";
    }
}
