/*
 * Sends a batch add of messages: input is packed as the XML body and posted to the IMessage path.
 * The reply is parsed by the generated binder into output. A parse failure sets IllegalOutputParam
 * in result rather than throwing, and both outcome hooks return 0.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.parser.AddMultiMsgRes$$XmlBinder;
import com.huawei.tep.utils.Logger;

public class AddMultiMsg extends MsgRequest {
    private static final String TAG = "AddMultiMsg";
    public AddMultiMsgReq input;
    public AddMultiMsgRes output;

    public AddMultiMsg(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/extIntf/IMessage";
    }

    @Override
    protected String getRequestBody() {
        // input must be set before the request is sent, since it is dereferenced without a check.
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            // xml binder
            output = AddMultiMsgRes$$XmlBinder.parserXml(mcsResponse);

            Logger.d(TAG, "parse(), addMultiMsgRes = " + output);
        } catch (Exception e) {
            // output stays unset here, so callers should check result.mcsError before reading it.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Override
    protected int onError() {
        return 0;

    }
}
