package com.iflytek.cloud;

/** Stand-in for iFlytek MSC's ErrorCode (not served). */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
