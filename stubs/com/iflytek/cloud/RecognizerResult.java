package com.iflytek.cloud;

/** Stand-in for iFlytek MSC's RecognizerResult (not served): the recognised text as the SDK's JSON. */
public class RecognizerResult {
    private final String json;

    RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
