/*
 * Fetches messages from the IMessage path. The body is packed from GetUniMsgInput, and a null
 * input becomes an IllegalInputParam McsException thrown unchecked. GetUniMsgParser turns the
 * reply into output; a parse failure records IllegalOutputParam in result, and both hooks return
 * 0.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.parser.GetUniMsgParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsg extends MsgRequest {

    public GetUniMsgInput input;
    public GetUniMsgOutput output;
    public static final String TAG = "GetUniMsg";

    public GetUniMsg(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected String getRequestBody() {
        try {
            // The check runs inside the try so that this McsException also goes out through
            // sneakyThrow.
            if (input == null) {
                throw new McsException(McsError.IllegalInputParam, "GetUniMsg is null", 0);
            }
            return input.pack();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected int onSuccess() {
        try {
            output = new GetUniMsgParser().parseXmlString(mcsResponse);
        } catch (Exception e) {
            // On a parse failure output is left unset, and only result signals the error.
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
        // Erasure makes the cast a no-op, so the original throwable is thrown as is; the declared
        // return type only lets callers use "throw".
        throw (T) thrown;
    }
}
