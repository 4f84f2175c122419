package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.node.MsgNode;

/**
 * Receives the events of a message operation with the messages concerned.
 */
public interface MsgCallback {
    int msgCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, MsgNode[] nodes);
}
