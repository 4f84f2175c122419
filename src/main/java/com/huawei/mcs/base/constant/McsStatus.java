package com.huawei.mcs.base.constant;

/**
 * States of an MCS request or operation.
 */
public enum McsStatus {
    waitting, running, paused, canceled, succeed, failed, pendding
}
