/*
 * Sends a user behaviour log entry to the log-service path. Only the request body matters here,
 * since both reply hooks return 0 without reading the response.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.recordOprLogEx.UserBehaviorLog;

import lombok.SneakyThrows;

public class RecordOprLogEx extends MsgRequest {
    /**
     * Must be set before the body is built; null makes getRequestBody throw IllegalInputParam, and
     * any exception from pack passes through the rethrowing catch.
     */
    public UserBehaviorLog input;

    public RecordOprLogEx(final Object usr, McsCallback cb) {
        super(usr, cb);
    }

    protected int onSuccess() {
        return 0;
    }

    protected int onError() {
        return 0;
    }

    @SneakyThrows
    protected String getRequestBody() {
        String body = null;
        try {
            if (input == null) {
                throw new McsException(McsError.IllegalInputParam, "RecordOprLogEx pack() input is null.", 0);
            }
            body = input.pack();
        } catch (Exception e) {
            throw e;
        }
        return body;
    }

    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ILog";
    }
}
