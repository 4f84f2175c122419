package com.huawei.mcs.cloud.trans.data.pcuploadfile;

import com.huawei.mcs.base.request.McsInput;

/**
 * The bytes of an upload task: where to send them (url), the local file, the part ("start-end"),
 * and the headers the upload server reads. The body is the file itself, so pack() gives nothing.
 */
public class PcUploadFileInput extends McsInput {
    public String url;
    public String localFilePath;
    public String range;
    public String contentType;
    public String uploadTaskID;
    public String contentSize;
    public String contentLength;

    @Override
    public String pack() {
        return null;
    }

    @Override
    public String toString() {
        return "PcUploadFileInput [url=" + url + ", localFilePath=" + localFilePath + ", range=" + range
                + ", uploadTaskID=" + uploadTaskID + ", contentSize=" + contentSize + "]";
    }
}
