package com.chinamobile.mcloud.base.api.patch;

/**
 * A request handed to {@link HttpClient}; its ID is what {@link HttpClient#cancelRequest} takes.
 */
public interface IHttpRequest {
    String getRequestID();
}
