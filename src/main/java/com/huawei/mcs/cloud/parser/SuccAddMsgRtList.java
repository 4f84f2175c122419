package com.huawei.mcs.cloud.parser;

/**
 * The message-backup success list under the name its binder uses.
 */
public class SuccAddMsgRtList extends com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRtList {
}
