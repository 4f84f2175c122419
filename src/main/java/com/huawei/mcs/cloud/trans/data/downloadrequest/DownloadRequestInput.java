/*
 * Packs a downloadRequest as one XML string for a content ID, with the caller's and owner's
 * numbers, a version, a path and a share catalog. Only contentID is checked.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * Asks for the download address of a file (fileVersion -1: the latest).
 */
public class DownloadRequestInput extends McsInput {
    public String contentID;
    public long fileVersion;
    public String msisdn;
    public String ownerMsisdn;
    public String path;
    public String entryShareCatalogID;

    @Override
    @SneakyThrows
    public String pack() {
        // A null or empty contentID throws McsException, undeclared because of @SneakyThrows.
        if (StringUtil.isNullOrEmpty(contentID)) {
            throw new McsException(McsError.IllegalInputParam, "DownloadRequestInput contentID is null", 0);
        }
        // appName is always sent empty. fileVersion is a long written as a number, so an unset one
        // goes out as 0, not -1.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><downloadRequest><appName></appName><MSISDN>" + CommonUtil.addCDATA(msisdn)
                + "</MSISDN><contentID>" + CommonUtil.addCDATA(contentID) + "</contentID><OwnerMSISDN>" + CommonUtil.addCDATA(ownerMsisdn)
                + "</OwnerMSISDN><fileVersion>" + fileVersion + "</fileVersion><path>" + CommonUtil.addCDATA(path)
                + "</path><entryShareCatalogID>" + CommonUtil.addCDATA(entryShareCatalogID) + "</entryShareCatalogID></downloadRequest>";
    }
}
