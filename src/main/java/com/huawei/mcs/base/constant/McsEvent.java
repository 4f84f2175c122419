package com.huawei.mcs.base.constant;

/**
 * Events reported through the MCS callbacks.
 */
public enum McsEvent {
    success, error, progress, paused, canceled, pendding, resumed, started
}
