/*
 * pack writes a newEvent body in which the text fields go through CommonUtil.addCDATA and the
 * numbers are written as decimals.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A timeline event: a batch of transferred files (subObjects holds one {@code <obj>} line each).
 */
public class NewEventReq extends McsInput {
    public String account;
    public int eventType;
    public int objectNum;
    public String extInfo;
    public String space;
    /**
     * Inserted into the body as it is, so it must already be XML; null sends an empty subObjects
     * element.
     */
    public String subObjects;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><newEvent><newEventReq><account>" + CommonUtil.addCDATA(account)
                + "</account><eventType>" + eventType + "</eventType><objectNum>" + objectNum + "</objectNum><extInfo>"
                + CommonUtil.addCDATA(extInfo) + "</extInfo><space>" + CommonUtil.addCDATA(space) + "</space><subObjects>"
                + (subObjects == null ? "" : subObjects) + "</subObjects></newEventReq></newEvent>";
    }
}
