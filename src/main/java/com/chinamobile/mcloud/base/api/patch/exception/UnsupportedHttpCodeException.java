package com.chinamobile.mcloud.base.api.patch.exception;

/**
 * The server answered with a status code the caller does not accept.
 */
public class UnsupportedHttpCodeException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int httpCode;

    public UnsupportedHttpCodeException(int httpCode) {
        super("unsupported http code " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
