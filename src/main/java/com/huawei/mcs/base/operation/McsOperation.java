package com.huawei.mcs.base.operation;

import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.McsCallback;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the SDK's operations, each a chain of requests run by exec() and reported through the
 * subclass's own callback. The pre* guards keep the states in order: an operation that is running
 * cannot be initialised or started again; pause applies to a waiting, running or pending one;
 * cancel to any that has not ended. A transfer that fails on the network is retried a few times,
 * with a growing delay, before its error is reported.
 */
public abstract class McsOperation implements McsCallback {
    private static final int MAX_RETRY_TIMES = 3;
    private static final long RETRY_DELAY_MS = 5000;

    public Object mInvoker;
    public McsResult result = new McsResult();
    public McsStatus status;

    private int retryTimes;

    protected boolean preInit() {
        if (status == McsStatus.running) {
            return false;
        }
        status = McsStatus.waitting;
        result = new McsResult();
        McsTask.add(this);
        return true;
    }

    protected boolean preExec() {
        if (status == McsStatus.running) {
            return false;
        }
        status = McsStatus.running;
        return true;
    }

    protected boolean prePause() {
        if (status != McsStatus.waitting && status != McsStatus.running && status != McsStatus.pendding) {
            return false;
        }
        status = McsStatus.paused;
        return true;
    }

    protected boolean preCancel() {
        if (status == McsStatus.canceled || status == McsStatus.succeed || status == McsStatus.failed) {
            return false;
        }
        status = McsStatus.canceled;
        return true;
    }

    /** Ends the operation with the error held in result. */
    protected void doError() {
        status = McsStatus.failed;
        callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
    }

    protected abstract void callback(McsEvent event, McsError error, String desc, McsParam param);

    public abstract void exec();

    public abstract void pause();

    public abstract void cancel();

    /** Operation-specific settings; none by default. */
    public void option(Map<String, String> options) {
    }

    /** Stops the operation until it is executed again (for example when the network is back). */
    public void hangup() {
        pause();
        status = McsStatus.pendding;
        callback(McsEvent.pendding, null, null, null);
    }

    /** Runs the operation again after a failed attempt. */
    public void retryExec() {
        exec();
    }

    /** Starts counting retries anew. */
    protected void initRetryTimes() {
        retryTimes = 0;
    }

    /**
     * After a failed request: true when the error is final; otherwise a retry is scheduled and
     * false is returned. Socket and no-response errors are retried, HTTP errors only when
     * retryHttpError is set.
     */
    protected boolean doNotRetry(Object request, boolean retryHttpError) {
        McsError error = result == null ? null : result.mcsError;
        boolean transient_ = error == McsError.SocketError || error == McsError.NoResponse
                || (retryHttpError && error == McsError.HttpError);
        if (!transient_ || retryTimes >= MAX_RETRY_TIMES || status != McsStatus.running) {
            return true;
        }
        retryTimes++;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                retryExec();
            }
        }, RETRY_DELAY_MS * retryTimes);
        return false;
    }

    /** Lets a batch operation wait between requests of the given type; nothing by default. */
    public void execWait(int requestType) {
    }
}
