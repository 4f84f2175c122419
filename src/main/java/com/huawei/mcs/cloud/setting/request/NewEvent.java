/*
 * Builds the request that posts a NewEventReq to the event path. getRequestUrl gives the fixed
 * path and getRequestBody gives whatever input.pack() produces, so input must be set before the
 * body is asked for.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;

/**
 * Reports a timeline event to the service server.
 */
public class NewEvent extends MsgRequest {
    public NewEventReq input;

    public NewEvent(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_event.IEvent";
    }

    @Override
    protected String getRequestBody() {
        if (input == null) {
            // sneaky is inferred as RuntimeException here, so the checked McsException can leave
            // getRequestBody without a throws clause. sneaky always throws; the outer throw only
            // satisfies the compiler's flow check.
            throw NewEvent.<RuntimeException>sneaky(new McsException(McsError.IllegalInputParam, "NewEvent pack() input is null.", 0));
        }
        return input.pack();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
