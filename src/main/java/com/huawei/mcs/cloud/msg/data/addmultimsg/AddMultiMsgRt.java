/*
 * Groups per-message outcomes of a batch add into one optional list each for successes, failures
 * and duplicates. Each list is null when its element is absent.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="addMultiMsgRt",strict=false)
public class AddMultiMsgRt
{
    /**
     * The element name succMsgRtList matches the root name declared on SuccAddMsgRtList.
     */
    @Element(name="succMsgRtList", required=false)
    public SuccAddMsgRtList succMsgRtList;
    
    @Element(name="failMsgRtList", required=false)
    public FailMsgRtList failMsgRtList;
    
    @Element(name="dupMsgRtList", required=false)
    public DupMsgRtList dupMsgRtList;

    @Override
    public String toString() {
        return "AddMultiMsgRt [succMsgRtList=" + succMsgRtList
                + ", failMsgRtList=" + failMsgRtList + ", dupMsgRtList="
                + dupMsgRtList + "]";
    }

}
