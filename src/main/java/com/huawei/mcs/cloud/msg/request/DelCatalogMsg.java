/*
 * Sends a delete request for catalog messages to the ICatalog path. A null input is reported as an
 * IllegalInputParam McsException at body-building time. A successful reply is parsed into output;
 * a parse failure sets IllegalOutputParam in result instead of throwing.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;
import com.huawei.mcs.cloud.parser.DelCatalogMsgOutput$$XmlBinder;
import com.huawei.tep.utils.Logger;

public class DelCatalogMsg extends MsgRequest {
    public DelCatalogMsgInput input;
    public DelCatalogMsgOutput output;
    public static final String TAG = "DelCatalogMsg";

    public DelCatalogMsg(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() {
        try {
            // getRequestBody declares no checked exceptions, so this McsException leaves through
            // sneakyThrow unwrapped.
            if (input == null) {
                throw new McsException(McsError.IllegalInputParam, "delCatalogMsgInput is null", 0);
            }
            return input.pack();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected int onSuccess() {
        try {
            output = DelCatalogMsgOutput$$XmlBinder.parserXml(mcsResponse);
        } catch (Exception e) {
            // Both hooks return 0; errors are carried only in result, so callers must inspect it.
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
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets call sites write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
