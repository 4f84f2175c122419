package com.chinamobile.mcloud.base.api.patch.request;

import com.chinamobile.mcloud.base.api.patch.Request;

/**
 * A GET whose body {@link com.chinamobile.mcloud.base.api.patch.HttpClient} writes to a file.
 * With breakpoint support and a start position, a partial (206) answer is written from that
 * position on; with the temp dir on, the bytes go to "name.tmp" first and are renamed when complete.
 * With gzip on, the transfer is asked for gzip-compressed and inflated while writing.
 */
public class DownloadRequest extends Request {
    private boolean usingTempDir;
    private String fileName;
    private long startPosition;
    private boolean supportBreakpoint;

    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }

    public boolean isUsingTempDir() {
        return usingTempDir;
    }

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

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }
}
