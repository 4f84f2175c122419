package com.huawei.mcs.base.request;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.chinamobile.mcloud.base.api.patch.IHttpRequest;
import com.chinamobile.mcloud.base.api.patch.Request;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Base of every SDK call to the server. send() builds the call from the subclass's hooks (headers,
 * URL, method, body), runs it on the subclass's HttpClient and reports through a TepCallback:
 * the reply's result code (from {@code <result resultCode>} or {@code <root><return>}) decides
 * between onSuccess and onError, and the callback gets success or error. A failure while
 * building the call (an McsException thrown by a hook) is reported as an error event as well.
 */
public abstract class McsRequest {
    private static final String TAG = "McsRequest";

    public McsResult result = new McsResult();
    public McsStatus status;
    public McsCallback callback;
    public Object invoker;
    public byte[] byteData;
    public String mcsResponse;
    public String curReqestID;
    public String eventID;

    protected Map<String, String> mRequestHeadMap = new HashMap<String, String>();
    protected String mRequestURL;
    protected String mRequestMethod;
    protected String mRequestBody;
    protected HttpClient mHttpClient;
    protected String mLocalPath;

    private Map<String, String> extraHeads;

    public McsRequest(Object invoker, McsCallback callback) {
        init(invoker, callback);
    }

    public void init(Object invoker, McsCallback callback) {
        this.invoker = invoker;
        this.callback = callback;
        this.status = McsStatus.waitting;
    }

    /** Headers added to those the subclass sets. */
    public void addRequestHead(Map<String, String> heads) {
        if (heads == null) {
            return;
        }
        if (extraHeads == null) {
            extraHeads = new HashMap<String, String>();
        }
        extraHeads.putAll(heads);
    }

    public void send() {
        result = new McsResult();
        byteData = null;
        mcsResponse = null;
        status = McsStatus.running;
        try {
            mRequestHeadMap = new HashMap<String, String>();
            if (extraHeads != null) {
                mRequestHeadMap.putAll(extraHeads);
            }
            setRequestHead();
            mRequestURL = getRequestUrl();
            mRequestMethod = getRequestMethod();
            mRequestBody = getRequestBody();
            Request request = createHttpRequest();
            mHttpClient = getHttpClient();
            curReqestID = request.getRequestID();
            Logger.d(TAG, getClass().getSimpleName() + " send " + mRequestMethod + " " + mRequestURL + ", requestID = " + curReqestID);
            mHttpClient.addRequest(request, new TepCallback(this));
        } catch (Throwable e) {
            Logger.e(TAG, getClass().getSimpleName() + " send failed", e);
            if (e instanceof McsException) {
                result.mcsError = ((McsException) e).error;
                result.mcsDesc = ((McsException) e).desc;
            } else {
                result.mcsError = McsError.sdkInnerError;
                result.mcsDesc = e.toString();
            }
            status = McsStatus.failed;
            if (callback != null) {
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
        }
    }

    public void cancel() {
        status = McsStatus.canceled;
        if (mHttpClient != null && curReqestID != null) {
            mHttpClient.cancelRequest(curReqestID);
        }
    }

    protected abstract int onSuccess();

    protected int onError() {
        return 0;
    }

    protected abstract String getRequestUrl();

    protected abstract String getRequestBody();

    /** Subclasses put their headers in mRequestHeadMap; the base adds none of its own. */
    protected void setRequestHead() {
    }

    protected String getRequestMethod() {
        return "POST";
    }

    protected HttpClient getHttpClient() {
        return McsClient.getOseClient();
    }

    /** The request from URL, method, headers and body; gzip for a large body when configured. */
    protected Request createHttpRequest() {
        Request request = new Request();
        request.setRequestUrl(mRequestURL);
        request.setRequestMethod(mRequestMethod);
        Iterator<Entry<String, String>> iter = mRequestHeadMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            request.addRequestProperty(entry.getKey(), entry.getValue());
        }
        if (mRequestBody != null) {
            request.setBody(mRequestBody.getBytes(StandardCharsets.UTF_8));
            if (McsConfig.getObjectConvert("Mcs_GZip_Request", true) && request.getBody().length > 2048) {
                request.setWriteWithGzip(true);
            }
        }
        request.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        return request;
    }

    protected int parseHttpReqHead(IHttpRequest request) {
        return 0;
    }

    /** Reads the server's result code and description from the reply. */
    void parseResult() {
        String[] parsed = new McsResponseResultParser().doParse(mcsResponse);
        result.mcsCode = parsed[0];
        result.mcsDesc = parsed[1];
    }
}
