package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;

/**
 * Receives the events of an auth operation, with the AuthNode it filled.
 */
public interface AuthCallback {
    int authCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, AuthNode node);
}
