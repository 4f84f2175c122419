package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * Where the downloaded file was written.
 */
public class PcDownloadFileOutput {
    public String localFilePath;
}
