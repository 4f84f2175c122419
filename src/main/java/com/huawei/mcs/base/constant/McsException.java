package com.huawei.mcs.base.constant;

/**
 * Checked failure of an MCS call; McsRequest.send turns it into an error callback.
 */
public class McsException extends Exception {
    private static final long serialVersionUID = 1L;

    public final McsError error;
    public final String desc;
    public final int code;

    public McsException(McsError error, String desc, int code) {
        super(desc);
        this.error = error;
        this.desc = desc;
        this.code = code;
    }

    public McsException(Throwable cause) {
        super(cause);
        this.error = McsError.sdkInnerError;
        this.desc = String.valueOf(cause);
        this.code = 0;
    }
}
