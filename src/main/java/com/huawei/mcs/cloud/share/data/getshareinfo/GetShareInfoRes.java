/*
 * Inner response body for shared directory info. Simple XML turns each shareInfo entry under
 * shareInfoList into a ShrInfo. When the list is absent, the array stays null and toString prints
 * null.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.ShrInfo;

import java.util.Arrays;

/**
 * 主协作获取共享目录信息 响应
 * 
 */
@Root(name = "getShareInfoRes", strict = false)
public class GetShareInfoRes
{
    /**
     * 返回信息
     */
    @ElementArray(entry="shareInfo",name = "shareInfoList", required = false)
    public ShrInfo[] shareInfoList;
    
    @Override
    public String toString() {
        return "GetShareInfoRes [shareInfoList=" + Arrays.toString(shareInfoList) + "]";
    }

}
