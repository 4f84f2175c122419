package com.huawei.mcs.base.constant;

/**
 * Kinds of failure an MCS request or operation reports. McsError itself means the server answered
 * with a result code other than 0.
 */
public enum McsError {
    IllegalInputParam, IllegalOutputParam, McsError, sdkInnerError, FsNotFound, FsChanged, HttpError,
    SocketError, NoResponse, stateError, notConfiged, contactError, contactSyncNeedVip
}
