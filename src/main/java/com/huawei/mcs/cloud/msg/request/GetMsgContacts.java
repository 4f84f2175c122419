/*
 * Requests the list of message contacts from the IMessage path. The body comes from
 * GetMsgContactsReq.pack, and a missing input is raised as an IllegalInputParam McsException
 * through sneakyThrow. The reply is parsed by GetMsgContactsParser into output; a parse error is
 * stored in result and the hook still returns 0.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsResp;
import com.huawei.mcs.cloud.parser.GetMsgContactsParser;
import com.huawei.tep.utils.Logger;

public class GetMsgContacts extends MsgRequest {

    public GetMsgContactsReq input;
    public GetMsgContactsResp output;
    private static final String TAG = "GetMsgContacts";

    public GetMsgContacts(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected String getRequestBody() {
        try {
            // Read into a local once, so the null check and the pack call use the same object.
            GetMsgContactsReq req = this.input;
            if (req == null) {
                throw new McsException(McsError.IllegalInputParam,
                        "GetMsgContacts pack() getMsgContactsReq is null or error.", 0);
            }
            return req.pack();
        } catch (Throwable e) {
            // Any throwable, including exceptions from pack, is rethrown as is without wrapping or
            // a checked declaration.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected int onSuccess() {
        try {
            output = new GetMsgContactsParser().parseXmlString(mcsResponse);
        } catch (Exception e) {
            // output stays null on a parse failure; result.mcsError tells the caller why.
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

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T has no effect at runtime, so the exact throwable propagates. The
        // return type only serves the "throw" at call sites.
        throw (T) thrown;
    }
}
