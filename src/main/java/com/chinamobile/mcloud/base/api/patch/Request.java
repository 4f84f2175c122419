/*
 * Holds the plain settings of one exchange, with no checks except on the buffer size. Each
 * instance receives its own ID when constructed, which HttpClient uses to track the request and
 * cancel it.
 */
package com.chinamobile.mcloud.base.api.patch;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One HTTP exchange for {@link HttpClient}: URL (absolute, or relative to the client's base),
 * method, headers, query parameters and an optional body, sent gzip-compressed when asked.
 */
public class Request implements IHttpRequest {
    /**
     * One counter for all instances and threads, so IDs do not repeat within a process.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * The first request created is "req-1", the next "req-2", and so on.
     */
    private final String requestID = "req-" + SEQUENCE.incrementAndGet();
    private String requestUrl;
    private String requestMethod;
    /**
     * Keeps insertion order, and a repeated name replaces the earlier value. A null value is kept
     * here but skipped by HttpClient.
     */
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private byte[] body;
    private boolean writeWithGzip;
    /**
     * Buffer size for file transfers in HttpClient.
     */
    private int socketBufferSize = 8192;
    private RequestParams requestParams;

    @Override
    public String getRequestID() {
        return requestID;
    }

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestMethod(String method) {
        this.requestMethod = method;
    }

    /** The method set, else POST when there is a body and GET otherwise. */
    public String getRequestMethod() {
        if (requestMethod != null) {
            return requestMethod;
        }
        // For example, with no method set and a body present, the result is POST.
        return body != null ? "POST" : "GET";
    }

    public void addRequestProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getRequestProperties() {
        return properties;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setWriteWithGzip(boolean gzip) {
        this.writeWithGzip = gzip;
    }

    public boolean isWriteWithGzip() {
        return writeWithGzip;
    }

    public void setSocketBufferSize(Integer size) {
        // A null, zero or negative size leaves the previous value, 8192 unless it was changed.
        if (size != null && size > 0) {
            this.socketBufferSize = size;
        }
    }

    public int getSocketBufferSize() {
        return socketBufferSize;
    }

    public void setRequestParams(RequestParams params) {
        this.requestParams = params;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }
}
