/*
 * Asks the message service to send a notification email, using a body packed from the caller-set
 * input. The reply is not examined: onSuccess and onError both simply return 0.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.sendNotifyEmail.SendNotifyEmailReq;

import lombok.SneakyThrows;

public class SendNotifyEmail extends MsgRequest {
    /**
     * Must be assigned before the body is built; a null value makes getRequestBody throw
     * IllegalInputParam, and errors from pack propagate unchanged.
     */
    public SendNotifyEmailReq input;

    public SendNotifyEmail(final Object usr, McsCallback cb) {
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
                throw new McsException(McsError.IllegalInputParam, "SendNotifyEmail pack() input is null.", 0);
            }
            body = input.pack();
        } catch (Exception e) {
            throw e;
        }
        return body;
    }

    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_message.IMessage";
    }
}
