package com.huawei.mcs.cloud.share;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.share.node.LinkNode;

/**
 * Receives the events of a share-link operation with the links concerned.
 */
public interface ShareCallback {
    int shareCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, LinkNode[] links);
}
