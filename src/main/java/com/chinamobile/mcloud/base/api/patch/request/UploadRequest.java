package com.chinamobile.mcloud.base.api.patch.request;

import com.chinamobile.mcloud.base.api.patch.Request;

/**
 * A request whose body is a file, sent from the start position on (a resumed upload), streamed
 * by {@link com.chinamobile.mcloud.base.api.patch.HttpClient} with progress reports.
 */
public class UploadRequest extends Request {
    private String fileName;
    private long startPosition;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getStartPosition() {
        return startPosition;
    }
}
