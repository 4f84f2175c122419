/*
 * Uploads one local file described by PcUploadFileInput, sending the upload task ID, content size,
 * content type and range as request headers. createHttpRequest builds the UploadRequest from input
 * and resumes from the start offset of the range. getHttpClient attaches the path from
 * setLocalPath and a TepCallback for this request, so setLocalPath and setRequestUrl should be
 * called before the request runs. getRequestBody packs input and fails on null.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.chinamobile.mcloud.base.api.patch.Request;
import com.chinamobile.mcloud.base.api.patch.request.UploadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.base.request.TepCallback;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * PC端文件上传请求
 */

public class PcUploadFile extends McsRequest {

    public PcUploadFileInput input;

    public PcUploadFile(Object caller, McsCallback callback) {
        super(caller, callback);
    }
    /**
     * Value returned by getRequestUrl, set only by setRequestUrl; the UploadRequest itself is
     * addressed with input.url.
     */
    private String mUploadUrl;
    @Override
    protected String getRequestUrl() {
        return mUploadUrl;
    }

    @Override
    protected Request createHttpRequest() {
        Logger.i("PcUploadFile","createHttpRequest, pcUploadFileInput = " + input
                + "; hiCloud_GZip_Upload = " + McsConfig.getObject("hiCloud_GZip_Upload"));

        UploadRequest req = new UploadRequest();

        req.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        req.setFileName(input.localFilePath);

        // The range is read as "start-end" and only the text before the first '-' is used, so
        // "1048576-2097151" starts at offset 1048576; a range without '-' makes substring throw
        // StringIndexOutOfBoundsException.
        if (input.range != null) {
            //进度，start-end
            String start = input.range.substring(0, input.range.indexOf("-"));
            req.setStartPosition(Long.valueOf(start));    //更新文件起始位置
        }

        req.addRequestProperty("Content-Type", input.contentType);
        req.addRequestProperty("Range", input.range);

        String mm_source = McsConfig.get("mcs_application_release");
        req.addRequestProperty("x-MM-Source", StringUtil.isNullOrEmpty(mm_source) ? "000" : mm_source);

        // Task identity and total size travel as headers, not in the body.
        req.addRequestProperty("UploadtaskID", input.uploadTaskID);
        req.addRequestProperty("contentSize", input.contentSize);

        int networkType=NetworkUtil.getNetType(McsRuntime.getContext());
        if(networkType!=0){
            req.addRequestProperty("x-NetType", String.valueOf(networkType));
        }

        // Follows the same gzip rule as the download request but reads the upload flag, which also
        // defaults to true.
        if (GzipConfigUtil.checkCompress(input.localFilePath)) {
            boolean hiCloud_GZip_Upload = McsConfig.getObjectConvert("hiCloud_GZip_Upload", true);
            if (hiCloud_GZip_Upload) {
                req.setWriteWithGzip(true);
            } else {
                req.setWriteWithGzip(false);
            }
        } else {
            req.setWriteWithGzip(false);
        }
        // A missing or non-numeric buffer setting throws NumberFormatException here.
        req.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));

        return req;
    }

    @SneakyThrows
    @Override
    protected HttpClient getHttpClient() {
        // Type 1 marks the client for this upload; a new TepCallback wraps this request so client
        // events can reach it.
        mHttpClient = McsClient.getTransHttpClient();
        mHttpClient.setType(1);
        mHttpClient.setLocalPath(mLocalPath);
        mHttpClient.setTepCallback(new TepCallback(this));

        if (mHttpClient == null) {
            throw new McsException(McsError.McsError, "httpClient is null", 0);
        }
        return mHttpClient;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @SneakyThrows
    @Override
    protected String getRequestBody() {
        if (input != null) {
            return input.pack();
        }
        // A null input escapes through SneakyThrows as IllegalInputParam.
        throw new McsException(McsError.IllegalInputParam, "pcUploadFileInput is null", 0);
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public void setRequestUrl(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }
}
