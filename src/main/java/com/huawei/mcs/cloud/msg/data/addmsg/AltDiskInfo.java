/*
 * Binds the diskInfo element's three long values cSize, oSize and sz. Each is optional and stays 0
 * when the server omits it.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信信息的业务类
 */
@Root(name="diskInfo", strict=false)
public class AltDiskInfo
{
    @Element(name="cSize", required=false)
    public long  cSize;
    
    @Element(name="oSize", required=false)
    public long  oSize;
    
    @Element(name="sz", required=false)
    public long  sz;

    @Override
    public String toString() {
        // The text is labelled DiskInfo, after the element name rather than the class name.
        return "DiskInfo [cSize=" + cSize + ", oSize=" + oSize + ", sz=" + sz
                + "]";
    }
}
