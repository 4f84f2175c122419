package com.huawei.mcs.cloud.parser;

/**
 * The message-backup success entry under the name its binder uses.
 */
public class SuccAddMsgRt extends com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt {
}
