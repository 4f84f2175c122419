package com.chinamobile.mcloud.base.api.patch;

import okhttp3.Response;

/**
 * Events of one request run by {@link HttpClient}, in order: onStart, onResponseCode, onProcess
 * (transfers), onResult or onError, onFinish. onCancel comes when the request is cancelled.
 */
public interface IHttpCallback {
    void onStart(IHttpRequest request);

    /** Checks the status code before the body is read; throwing here turns into onError. */
    void onResponseCode(IHttpRequest request, Response response);

    void onProcess(IHttpRequest request, long totalLen, long currLen);

    void onResult(IHttpRequest request, Response response);

    void onError(IHttpRequest request, Throwable e);

    void onFinish(IHttpRequest request);

    void onPause(IHttpRequest request);

    void onCancel(IHttpRequest request);
}
