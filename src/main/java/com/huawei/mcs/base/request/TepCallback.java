/*
 * Bridges the HTTP layer's callbacks to an McsRequest: each lifecycle event updates the request's
 * status and result fields, then forwards an McsEvent to the request's own callback. onStart marks
 * the request running and onCancel marks it canceled. Once a request is canceled, onError drops
 * any later error without reporting it. onResult either checks the status code of a download
 * request or reads the whole body, has the request parse it, and picks success or error from the
 * parsed mcsCode. Failures are sorted into McsError categories, by exception type or exact class
 * name, before the request's onError() hook and the error event run.
 */
package com.huawei.mcs.base.request;

import android.util.Log;

import com.chinamobile.mcloud.base.api.patch.IHttpRequest;
import com.chinamobile.mcloud.base.api.patch.SimpleHttpCallback;
import com.chinamobile.mcloud.base.api.patch.exception.TepParamErrorException;
import com.chinamobile.mcloud.base.api.patch.exception.UnsupportedHttpCodeException;
import com.chinamobile.mcloud.base.api.patch.request.DownloadRequest;
import okhttp3.Response;
import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.tep.utils.Logger;

/**
 * http框架的回调对象
 */
public class TepCallback extends SimpleHttpCallback {

    /**
     * The request this callback reports on; the handlers below read and write its status, result,
     * byteData and callback fields.
     */
    private McsRequest mcsReqest;
    private static final String TAG = "TepCallback";

    /**
     * The request must be non-null, since every lifecycle handler except onPause dereferences it;
     * the progress and error paths also call its callback field without a null check.
     */
    public TepCallback(McsRequest request) {
        this.mcsReqest = request;
    }

    @Override
    public void onResponseCode(IHttpRequest request, Response response) {
        super.onResponseCode(request, response);
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.d(TAG, "onStart, requestID = " + request.getRequestID());
        super.onStart(request);
        // This running state is what onError compares against canceled; onCancel overwrites it.
        mcsReqest.status = McsStatus.running;
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        Logger.e(TAG, "onError, requestID = " + request.getRequestID());
        Logger.e(TAG, "get error " + Log.getStackTraceString(e));
        // A canceled request gets no error event, and its result and status stay as they were.
        if (mcsReqest.status == McsStatus.canceled) {
            // 已经被取消不再执行error的回调
            Logger.e(TAG, "onError, event = error, curStatus = canceled");
        } else {
            // A null throwable is reported as sdkInnerError. mcsError is written before the
            // onError() hook runs, so it sees the final value.
            if (e == null) {
                // 接口 onError 返回框架无异常错误
                mcsReqest.result.mcsError = McsError.sdkInnerError;
                mcsReqest.onError();

                // Status becomes failed after the hook and before the invoker is told, so the
                // callback sees the final state.
                mcsReqest.status = McsStatus.failed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);

            } else {
                // The tests run in a fixed order: HTTP status rejection, then no response, then
                // socket, then bad parameters, and anything else is sdkInnerError. For example, a
                // java.net.SocketTimeoutException fails the first two tests and becomes
                // SocketError.
                if (e instanceof UnsupportedHttpCodeException) {
                    // 接口 http 码错误
                    UnsupportedHttpCodeException exception = (UnsupportedHttpCodeException) e;
                    // The code is stored as text alongside the HttpError category, e.g. 404
                    // becomes "404".
                    mcsReqest.result.httpCode = String.valueOf(exception.getHttpCode());
                    mcsReqest.result.mcsError = McsError.HttpError;

                    Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException, httpError " + mcsReqest.result.mcsError
                            + " http code " + mcsReqest.result.httpCode);
                } else if (isHttpNoResponseError(e)) {
                    // 路由错误,服务器无响应
                    Logger.e(TAG, "onError, event = error, NoResponse");
                    mcsReqest.result.mcsError = McsError.NoResponse;

                } else if (isSocketError(e)) {
                    // 网络状态错误
                    Logger.e(TAG, "onError, event = error, isSocketError");
                    mcsReqest.result.mcsError = McsError.SocketError;

                } else if (e instanceof TepParamErrorException) {
                    Logger.e(TAG, "onError, event = error, TepParamErrorException");
                    mcsReqest.result.mcsError = McsError.IllegalInputParam;

                } else {
                    Logger.e(TAG, "onError, event = error, sdkInnerError");
                    mcsReqest.result.mcsError = McsError.sdkInnerError;

                }
                // The hook runs after mcsError is set, so it can read the category; status is
                // changed to failed only afterwards.
                mcsReqest.onError();

                mcsReqest.status = McsStatus.failed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);

            }
        }
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.d(TAG, "onFinish, requestID = " + request.getRequestID());
        super.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        // Pause only logs; status and result are left unchanged.
        Logger.d(TAG, "onPause, requestID = " + request.getRequestID());
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.d(TAG, "onCancel, requestID = " + request.getRequestID());
        super.onCancel(request);
        // This status is what later makes onError skip its error event.
        mcsReqest.status = McsStatus.canceled;
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        Logger.d(TAG, "onProcess, requestID = " + request.getRequestID() + ", currLen = " + currLen + ", totalLen = " + totalLen);
        // Progress is passed as paramLong = {currLen, totalLen}, so 2048 of 10000 bytes arrives as
        // {2048, 10000}; status is not touched here.
        McsParam param = new McsParam();
        param.paramLong = new long[]{
                currLen, totalLen
        };

        // 接口只处理进度回调
        mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.progress, param);
        Logger.d(TAG, "onProcess finish,  requestID = " + request.getRequestID() + ", currLen = " + currLen + ", totalLen = " + totalLen);
    }

    @Override
    public void onResult(IHttpRequest request, Response response) {
        Logger.d(TAG, "onResult, requestID = " + request.getRequestID());
        // Download requests are judged only by the HTTP status: exactly 200 is success, any other
        // code is reported as McsError, and the body is not read here.
        if (request instanceof DownloadRequest) {
            Logger.d(TAG, "request instanceof DownloadRequest");
            if (response.code() == 200) {
                Logger.d(TAG, "onResult, success");
                mcsReqest.onSuccess();
                if (mcsReqest.callback != null) {
                    mcsReqest.status = McsStatus.succeed;
                    mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
                }
            } else {
                Logger.d(TAG, "onResult,mcs error, mcsCode: " + mcsReqest.result.mcsCode
                        + " mcsDesc: " + mcsReqest.result.mcsDesc);
                mcsReqest.onError();

                mcsReqest.result.mcsError = McsError.McsError;
                if (mcsReqest.callback != null) {
                    mcsReqest.status = McsStatus.failed;
                    mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
                }
            }
        } else {
            try {
                // Reads the whole body into memory. If reading throws, the request is reported as
                // an error.
                mcsReqest.byteData = response.body().bytes();
            } catch (Exception e) {
                Logger.e(TAG, "response流已关闭，Exception" + e.toString());
                // The read failure goes through the normal error path, so it is classified like a
                // transport exception; a plain java.io.IOException, for instance, becomes
                // SocketError.
                onError(request, e);
                return;
            }

                if (mcsReqest.byteData == null) {
                    // 无数据时，表示已拿到回复，但无内容
                    Logger.d(TAG, "onResult(), response.getBytes() = null");
                    // Headers are parsed before onSuccess, so they are in place when the success
                    // hook runs.
                    mcsReqest.parseHttpReqHead(request);
                    mcsReqest.onSuccess();
                    mcsReqest.status = McsStatus.succeed;
                    mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
                } else {
                    // Decodes the bytes with the platform default charset into the text that
                    // parseResult works from.
                    mcsReqest.mcsResponse = new String(mcsReqest.byteData);
                    Logger.d(TAG, "onResult, mcsResponse = " + mcsReqest.mcsResponse);
                    mcsReqest.parseResult();

                    if (mcsReqest.result.mcsCode == null) {
                        // 用xml解释无<result>项，视为成功
                        mcsReqest.parseHttpReqHead(request);
                        mcsReqest.onSuccess();
                        if (mcsReqest.callback != null) {
                            mcsReqest.status = McsStatus.succeed;
                            mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
                        }
                    } else {
                        // Non-numeric mcsCode text skips the toast and goes on to the "0" check.
                        // After the toast, this code still ends in the error branch below.
                        try {
                            // Integer parsing accepts leading zeros, so "09424" also shows the
                            // no-space toast.
                            if (Integer.parseInt(mcsReqest.result.mcsCode) == 9424) {
                                // 空间不足
                                ToastUtil.showDefaultToast(McsConfig.getApplicationContext(), McsConfig.getApplicationContext().getString(R.string.mcloud_sdk_common_no_space));
                            }
                        } catch (NumberFormatException e) {
                            Logger.e(TAG, "onResult, mcsCode is not numeric: " + mcsReqest.result.mcsCode);
                        }
                        // Success needs the exact text "0"; "00" parses as zero but still falls
                        // into the error branch.
                        if (mcsReqest.result.mcsCode.equals("0")) {
                            // 用xml解释已获取到0，认为是成功
                            Logger.d(TAG, "onResult, success");
                            mcsReqest.parseHttpReqHead(request);
                            mcsReqest.onSuccess();
                            if (mcsReqest.callback != null) {
                                mcsReqest.status = McsStatus.succeed;
                                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
                            }
                        } else {
                            // 用xml解释失败，获取到的mcsCode不为0
                            Logger.d(TAG, "onResult,mcs error, mcsCode: " + mcsReqest.result.mcsCode
                                    + " mcsDesc: " + mcsReqest.result.mcsDesc);
                            mcsReqest.onError();

                            mcsReqest.result.mcsError = McsError.McsError;
                            if (mcsReqest.callback != null) {
                                mcsReqest.status = McsStatus.failed;
                                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
                            }
                        }
                    }
                }
        }
    }

    /**
     * 判断错误是否为网络状态错误
     *
     * @param e 异常
     * @return 是否为网络状态错误
     */
    private boolean isSocketError(Throwable e) {
        // Matching is by exact class name, so subclasses do not count. For example,
        // java.net.NoRouteToHostException is not listed and ends up as sdkInnerError in onError.
        String name = e.getClass().getName();
        Logger.d(TAG, "isSocketError name:" + name);
        return "java.net.ConnectException".equals(name) || "java.net.SocketException".equals(name)
                || "java.net.SocketTimeoutException".equals(name) || "org.apache.http.conn.ConnectTimeoutException".equals(name)
                || "org.apache.http.conn.ConnectionPoolTimeoutException".equals(name) || "org.apache.http.conn.HttpHostConnectException".equals(name)
                || "org.apache.http.ConnectionClosedException".equals(name) || "ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(name)
                || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(name)
                || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(name)
                || "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(name)
                || "java.io.EOFException".equals(name)
                || "java.io.IOException".equals(name)
                || "java.net.UnknownHostException".equals(name);
    }

    /**
     * 判断错误是否为路由错误， 服务器未响应请求
     *
     * @param e 异常
     * @return 是否为服务器无响应错误
     */
    private boolean isHttpNoResponseError(Throwable e) {
        // Also an exact class-name match; onError runs this test before isSocketError.
        String name = e.getClass().getName();
        Logger.d(TAG, "isHttpNoResponseError name:" + name);
        return "ch.boye.httpclientandroidlib.NoHttpResponseException".equals(name) || "org.apache.http.NoHttpResponseException".equals(name);
    }
}
