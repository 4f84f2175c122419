package com.huawei.mcs.base.constant;

/**
 * Outcome of an MCS request or operation: the error kind, the server's result code and text, and
 * the HTTP code when the transport failed.
 */
public class McsResult {
    public McsError mcsError;
    public String mcsDesc;
    public String mcsCode;
    public String httpCode;

    @Override
    public String toString() {
        return "McsResult [mcsError=" + mcsError + ", mcsCode=" + mcsCode + ", mcsDesc=" + mcsDesc + ", httpCode=" + httpCode + "]";
    }
}
