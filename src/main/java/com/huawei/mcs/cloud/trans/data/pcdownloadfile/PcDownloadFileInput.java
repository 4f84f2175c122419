package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

import com.huawei.mcs.base.request.McsInput;

/**
 * A file to fetch from a download URL into a local file, from an offset when resuming.
 */
public class PcDownloadFileInput extends McsInput {
    public String url;
    public String localFilePath;
    public long localFileOffset;
    public String range;

    /** A plain GET: there is no body. */
    @Override
    public String pack() {
        return null;
    }
}
