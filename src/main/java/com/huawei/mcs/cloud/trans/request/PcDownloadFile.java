/*
 * Downloads one file described by PcDownloadFileInput to input.localFilePath. getHttpClient sets
 * up a transfer client that carries this request and the path from setLocalPath, so setLocalPath
 * must be called first. createHttpRequest builds the DownloadRequest from input, with resume,
 * network, source and gzip settings, so input must be set before it runs. parseHttpReqHead then
 * creates output holding the file name the request wrote to. getRequestUrl returns whatever
 * setRequestUrl stored.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.chinamobile.mcloud.base.api.patch.IHttpRequest;
import com.chinamobile.mcloud.base.api.patch.Request;
import com.chinamobile.mcloud.base.api.patch.request.DownloadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileOutput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * PC端应用文件下载接口
 */
public class PcDownloadFile extends McsRequest {
    public PcDownloadFileInput input;
    public PcDownloadFileOutput output;
    private String mDownUrl;

    public PcDownloadFile(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        // Returns the inherited field that setRequestUrl fills in; it stays null until that method
        // is called.
        return mRequestURL;
    }

    /**
     * 根据input创建下载请求并返回
     */
    @Override
    protected Request createHttpRequest() {
        DownloadRequest req = new DownloadRequest();

        req.setUsingTempDir(false);  //不使用临时目录

        req.setRequestUrl(CommonUtil.replaceSpecialStrs(input.url));
        req.setFileName(input.localFilePath);

        // A non-empty range resumes from localFileOffset and sends the range text unchanged as the
        // Range header; a null or empty range downloads the whole file with breakpoint support
        // off.
        if (!StringUtil.isNullOrEmpty(input.range)) {
            req.addRequestProperty("Range", input.range);
            req.setStartPosition(input.localFileOffset);    //更新文件起始位置
            req.setSupportBreakpoint(true);     //设置支持断点续传
        } else {
            req.setSupportBreakpoint(false);    //设置不支持断点续传
        }

        int networkType=NetworkUtil.getNetType(McsRuntime.getContext());
        // The network-type header is sent only when the value is nonzero.
        if(networkType!=0){
            req.addRequestProperty("x-NetType", String.valueOf(networkType));
        }

        String mm_source = McsConfig.get("mcs_application_release");
        // When the release setting is null or empty, the source header falls back to "000".
        req.addRequestProperty("x-MM-Source", StringUtil.isNullOrEmpty(mm_source) ? "000" : mm_source);

        // Gzip writing needs two things: the path must pass checkCompress, and the config flag
        // must allow it, with the flag defaulting to true when absent.
        if (GzipConfigUtil.checkCompress(input.localFilePath)) {
            boolean hiCloud_GZip_Download = McsConfig.getObjectConvert("hiCloud_GZip_Download", true);
            if (hiCloud_GZip_Download) {
                req.setWriteWithGzip(true);
            } else {
                req.setWriteWithGzip(false);
            }
        } else {
            req.setWriteWithGzip(false);
        }
        // Integer.valueOf throws NumberFormatException if this config value is missing or not
        // numeric, so no request is returned.
        req.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        return req;
    }

    @SneakyThrows
    @Override
    protected HttpClient getHttpClient() {
        // The client is configured with type 2, the path from setLocalPath and this request, so
        // the path is only correct if setLocalPath ran before this.
        mHttpClient = McsClient.getTransHttpClient();
        mHttpClient.setType(2);
        mHttpClient.setLocalPath(mLocalPath);
        mHttpClient.setMcsRequest(this);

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

    @Override
    protected int parseHttpReqHead(IHttpRequest httpRequest) {
        if (httpRequest instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) httpRequest;

            // A fresh output is created only when the request is a DownloadRequest; for any other
            // request, output keeps its previous value.
            output = new PcDownloadFileOutput();
            output.localFilePath = request.getFileName();
        }
        return 0;
    }

    @SneakyThrows
    @Override
    protected String getRequestBody() {
        if (input != null) {
            return input.pack();
        }
        // When input is null this checked exception escapes through SneakyThrows, carrying
        // IllegalInputParam.
        throw new McsException(McsError.IllegalInputParam, "pcDownloadFileInput is null", 0);
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    /**
     * Keeps the URL in both fields; getRequestUrl reads only the inherited one.
     */
    public void setRequestUrl(String mDownUrl) {
        this.mDownUrl = mDownUrl;
        this.mRequestURL = mDownUrl;
    }
}
