package com.chinamobile.mcloud.base.api.patch;

import com.chinamobile.mcloud.base.api.patch.exception.UnsupportedHttpCodeException;

import okhttp3.Response;

/**
 * Callback base: every hook does nothing, except onResponseCode, which refuses a status code that
 * is not a success (2xx) with {@link UnsupportedHttpCodeException}.
 */
public class SimpleHttpCallback implements IHttpCallback {
    @Override
    public void onStart(IHttpRequest request) {
    }

    @Override
    public void onResponseCode(IHttpRequest request, Response response) {
        if (response.code() < 200 || response.code() > 299) {
            throw HttpClient.<RuntimeException>sneaky(new UnsupportedHttpCodeException(response.code()));
        }
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
    }

    @Override
    public void onResult(IHttpRequest request, Response response) {
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
    }

    @Override
    public void onFinish(IHttpRequest request) {
    }

    @Override
    public void onPause(IHttpRequest request) {
    }

    @Override
    public void onCancel(IHttpRequest request) {
    }
}
