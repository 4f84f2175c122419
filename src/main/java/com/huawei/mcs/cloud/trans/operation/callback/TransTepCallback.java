/*
 * Turns the HTTP lifecycle events of one transfer into status changes and callbacks on a single
 * McsOperation that every handler writes into. onStart marks the operation running, onProcess
 * forwards progress, and onResponseCode accepts only 200, 206 or 302 and throws
 * UnsupportedHttpCodeException for any other code. onResult reads the body, parses a result code
 * and description from it, and reports success or error. onError sorts the exception into an
 * McsError kind, stores its message and reports an error, unless the operation is already
 * canceled.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

import com.chinamobile.mcloud.base.api.patch.IHttpRequest;
import com.chinamobile.mcloud.base.api.patch.SimpleHttpCallback;
import com.chinamobile.mcloud.base.api.patch.exception.TepParamErrorException;
import com.chinamobile.mcloud.base.api.patch.exception.UnsupportedHttpCodeException;
import okhttp3.Response;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.utils.Logger;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import lombok.SneakyThrows;

public class TransTepCallback  extends SimpleHttpCallback {
    private static final String TAG = "TransTepCallback";
   /**
    * Target of every handler: its status, result fields and mcsCallback are how outcomes reach the
    * caller, so all events of one transfer must share this instance.
    */
   private McsOperation mcsOperation;
    public TransTepCallback(McsOperation mcsOperation){
        this.mcsOperation = mcsOperation;
    }

    @Override
    public void onResult(IHttpRequest request, Response response) {
        byte[] response1 = null;
        // If reading the body fails, the failure is passed to onError and the method returns.
        try {
            byte[] bytes = response.body().bytes();
            response1 = bytes;
        } catch (Throwable e) {
            e.printStackTrace();
            onError(request, e);
            return;
        }
        // A null byte array reports success only for 200, 206 or 302; any other code leaves the
        // status unchanged and fires no callback.
        if (response1 == null) {
            Logger.d(TAG,"onResult(), response.getBytes() = null");
            if (response.code() == 200 || response.code() == 206 || response.code() == 302) {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        } else {
            Logger.d(TAG,"onResult(), response = " + new String(response1));
            McsResponseResultParser mcsResponseResultParser = new McsResponseResultParser();
            // Index 0 of the parsed array is taken as the result code and index 1 as the
            // description; a null entry keeps whatever value the result already holds.
            String[] responseResult = mcsResponseResultParser.doParse(new String(response1));
            if(responseResult[0] != null){
                mcsOperation.result.mcsCode = responseResult[0];
            }

            if(responseResult[1] != null){
                mcsOperation.result.mcsDesc = responseResult[1];

            }
            // A code of "0" means success and any other code means failure, while no code at all
            // also counts as success; for example, a parsed code of "9000" sets status failed,
            // mcsError McsError and fires an error event.
            if(mcsOperation.result.mcsCode != null){
                if (!mcsOperation.result.mcsCode.equals("0")) {

                    mcsOperation.result.mcsError = McsError.McsError;
                    mcsOperation.status = McsStatus.failed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
                } else {
                    mcsOperation.status = McsStatus.succeed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
                }
            } else {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        }
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.i(TAG,"onStart");
        super.onStart(request);
        // The status changes only after the superclass start handling has run.
        mcsOperation.status = McsStatus.running;
    }

    @Override
    public void onError(IHttpRequest request, Throwable exception) {
        Logger.e(TAG,"onError, requestID = " + request.getRequestID());
        Logger.e(TAG,exception);
        // Once canceled, errors are only logged: no error kind is stored, no message is kept and
        // no callback fires.
        if (mcsOperation.status == McsStatus.canceled) {
            Logger.e(TAG,"onError, event = error, curStatus = canceled");
        } else {
            // A null exception is reported as sdkInnerError and returns early, so getMessage below
            // is never called on null and mcsDesc keeps its old value.
            if(exception == null){
                mcsOperation.result.mcsError = McsError.sdkInnerError;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
                return;
            }
            // Carries the rejected status from onResponseCode; for example, a 404 stores httpCode
            // "404" with mcsError HttpError.
            if (exception instanceof UnsupportedHttpCodeException) {
                Logger.e(TAG,"onError, event = error, UnsupportedHttpCodeException");
                UnsupportedHttpCodeException tepse = (UnsupportedHttpCodeException) exception;
                mcsOperation.result.httpCode = String.valueOf(tepse.getHttpCode());
                mcsOperation.result.mcsError = McsError.HttpError;
            } else {
                // Both checks below compare exact class names, so a subclass of a listed exception
                // falls through to the parameter check and then to sdkInnerError.
                if(isHttpNoResponseError(exception)){
                    Logger.e(TAG,"onError, event = error, NoResponse");
                    mcsOperation.result.mcsError = McsError.NoResponse;
                }else if(isSocketError(exception)){
                    Logger.e(TAG,"onError, event = error, isSocketError");
                    mcsOperation.result.mcsError = McsError.SocketError;
                }else if(exception instanceof TepParamErrorException){
                    Logger.e(TAG,"onError, event = error, TepParamErrorException");
                    mcsOperation.result.mcsError = McsError.IllegalInputParam;
                }else {
                    Logger.e(TAG,"onError, event = error, sdkInnerError");
                    mcsOperation.result.mcsError = McsError.sdkInnerError;
                }
            }
            // Every classified case overwrites mcsDesc with the exception message, which can be
            // null.
            mcsOperation.result.mcsDesc = exception.getMessage();
            mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
        }
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.i(TAG,"onFinish");
        super.onFinish(request);
    }

    @Override
    public void onProcess(IHttpRequest request, long current, long total) {
        Logger.d(TAG,"onProcess");
        McsParam mcsParam = new McsParam();
        // Order is total first, then current; 300 of 1000 bytes gives {1000, 300}.
        mcsParam.paramLong = new long[]{total, current};
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.progress, mcsParam);
    }

    /**
     * SneakyThrows lets the checked UnsupportedHttpCodeException escape, even though the
     * overridden signature declares no exception.
     */
    @SneakyThrows
    @Override
    public void onResponseCode(IHttpRequest request, Response response) {
        // Only these three codes are accepted and stored as text in httpCode; for example, a 500
        // throws UnsupportedHttpCodeException carrying 500.
        switch (response.code()) {
            case 200:
            case 206:
            case 302:
                mcsOperation.result.httpCode = String.valueOf(response.code());
                break;

            default:
                throw new UnsupportedHttpCodeException(response.code());
        }
    }

    @Override
    public void onPause(IHttpRequest request) {
        // Pausing only logs; the operation status and the callbacks are left unchanged.
        Logger.i(TAG,"onPause");
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.d(TAG,"onCancel");
        super.onCancel(request);
    }

    /**
     * Matching on the name string means the listed third-party classes need not be on the
     * classpath, and only exact types match; a FileNotFoundException, although an IOException, is
     * not treated as a socket error.
     */
    private boolean isSocketError(Throwable exception) {
        String exName = exception.getClass().getName() ;
        Logger.d(TAG,"isSocketError name:"+exName);
        return ConnectException.class.getName().equals(exName)
                || SocketException.class.getName().equals(exName)
                || SocketTimeoutException.class.getName().equals(exName)
                || "org.apache.http.conn.ConnectTimeoutException".equals(exName)
                || "org.apache.http.conn.ConnectionPoolTimeoutException".equals(exName)
                || "org.apache.http.conn.HttpHostConnectException".equals(exName)
                || "org.apache.http.ConnectionClosedException".equals(exName)
                || "ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(exName)
                || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(exName)
                || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(exName)
                || "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(exName)
                || "java.io.EOFException".equals(exName)
                || "java.io.IOException".equals(exName)
                || "java.net.UnknownHostException".equals(exName);
    }

    /**
     * Uses the same exact-name matching; onError runs this check before the socket check.
     */
    private boolean isHttpNoResponseError(Throwable exception) {
        String exName = exception.getClass().getName();
        Logger.d(TAG,"isHttpNoResponseError name:"+exName);
        return "ch.boye.httpclientandroidlib.NoHttpResponseException".equals(exName)
                || "org.apache.http.NoHttpResponseException".equals(exName);
    }
}
