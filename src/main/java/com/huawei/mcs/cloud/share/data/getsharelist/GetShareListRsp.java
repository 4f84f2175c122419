/*
 * Query result body mapped by Simple XML. detailShareRspInfo entries under detailShareRspInfoList
 * become an array, and totalNums is read as a separate element, so nothing here ties it to the
 * array length.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.DetailShareRspInfo;

import java.util.Arrays;

/**
 * 主协作查询共享目录请求 响应
 * 
 */
@Root(name = "getShareListRsp", strict = false)
public class GetShareListRsp
{
    /**
     * 共享内容列表
     */
    @ElementArray(entry="detailShareRspInfo",name = "detailShareRspInfoList", required = false)
    public DetailShareRspInfo[] detailShareRspInfoList;
    
    /**
     * 共享组织总数
     */
    @Element(name = "totalNums", required = false)
    public int totalNums;
    
    
    
    /**
     * Arrays.toString prints a null list as null, so this does not throw when the list element was
     * absent.
     */
    @Override
    public String toString() {
        return "GetShareListRsp [detailShareRspInfoList=" + Arrays.toString(detailShareRspInfoList) + ", totalNums="
                + totalNums + "]";
    }
    
  
    
    
}
