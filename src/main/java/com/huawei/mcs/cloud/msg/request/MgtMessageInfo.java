/*
 * Sends the packed MgtMessageInfoReq to the relative path below and refuses to build a body when
 * input is missing.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;

import lombok.SneakyThrows;

/**
 * Deletes cloud messages (see MgtMessageInfoReq); the reply carries only the result code.
 */
public class MgtMessageInfo extends MsgRequest {
    public MgtMessageInfoReq input;

    public MgtMessageInfo(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "mgtMessageInfoReq is null", 0);
        }
        return input.pack();
    }
}
