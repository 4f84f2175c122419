package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

import java.util.Arrays;

/**
 * Holds a message result set bound by Simple XML: the count and unrdMsgSum integers, a ctlgList
 * array of CatalogInfo and a msgLst array of UniMsg. Every element is optional, so absent arrays
 * stay null and absent counts stay 0.
 */
@Root(strict = false)
public class UniMsgSet
{
    @Element(name = "count", required = false)
    public int count;
    
    @Element(name = "unrdMsgSum", required = false)
    public int unrdMsgSum;
    
    @ElementArray(name = "ctlgList", required = false)
    public CatalogInfo[] ctlgList;
    
    @ElementArray(name = "msgLst", required = false)
    public UniMsg[] msgLst;

    @Override
    public String toString()
    {
        return "UniMsgSet [count=" + count + ", unrdMsgSum=" + unrdMsgSum + ", ctlgList="
                + Arrays.toString(ctlgList) + ", msgLst=" + Arrays.toString(msgLst) + "]";
    }
    
    
}
