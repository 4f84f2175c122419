package com.chinamobile.mcloud.base.api.patch.exception;

/**
 * A request could not be built from what it was given (no URL, a file that cannot be read).
 */
public class TepParamErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public TepParamErrorException(String message) {
        super(message);
    }
}
