package com.huawei.mcs.base.request;

/**
 * A request's input; pack() gives the body sent to the server.
 */
public abstract class McsInput {
    public abstract String pack();
}
