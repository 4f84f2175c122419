/*
 * Queries a user's extended profile details and reads the XML reply with a hand-written pull
 * parser. The caller sets input first. getRequestBody packs it for the user-service path, and
 * onSuccess passes mcsResponse through parseOutput into output. Errors while packing propagate as
 * exceptions. Errors while parsing are only recorded in result.
 */
package com.huawei.mcs.cloud.setting.request;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.userExt.QryUserExternInfoOutput;
import com.huawei.mcs.cloud.setting.data.userExt.QryUserExternInfoReq;
import com.huawei.mcs.cloud.setting.data.userExt.QryUserExternInfoRsp;
import com.huawei.tep.utils.Logger;

import java.io.StringReader;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;

public class QryUserExternInfo extends MsgRequest {
    /**
     * Must be set before the body is built; a null value makes getRequestBody throw McsException
     * with IllegalInputParam.
     */
    public QryUserExternInfoReq input;
    /**
     * Filled by onSuccess; stays null when the reply text is empty or contains no result element.
     */
    public QryUserExternInfoOutput output;
    private static final String TAG = "SetUserExternInfo";

    public QryUserExternInfo(Object usr, McsCallback cb) {
        super(usr, cb);
    }

    /**
     * Returns 0 whether parsing works or not, so a bad reply shows up only as result.mcsError
     * being IllegalOutputParam.
     */
    protected int onSuccess() {
        try {
            output = this.parseOutput(mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to SetUserExternInfo failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    /**
     * SneakyThrows lets the checked McsException leave without a throws clause; the catch only
     * rethrows, so exceptions from pack also reach the caller unchanged.
     */
    @SneakyThrows
    protected String getRequestBody() {
        String body;
        try {
            if (input == null) {
                throw new McsException(McsError.IllegalInputParam,
                        "SetUserExternInfo pack() input is null.", 0);
            }
            body = input.pack();
        } catch (Exception e) {
            throw e;
        }
        return body;
    }

    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    /**
     * Walks pull-parser events to the end of the document and acts only on start tags. Tags must
     * arrive in the order result, qryUserExternInfoRsp, then the portrait fields, because each
     * later branch writes into the object an earlier branch created. A NullPointerException from
     * any other order is caught by onSuccess and recorded as IllegalOutputParam.
     */
    @SneakyThrows
    private QryUserExternInfoOutput parseOutput(String output) {
        try {
            QryUserExternInfoOutput resp = null;
            // Null or empty text is logged and yields null rather than an exception, so onSuccess
            // still logs success.
            if (TextUtils.isEmpty(output)) {
                Logger.e(TAG, "outputXml empty");
            } else {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(output));

                while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if (tag.equals("result")) {
                            resp = new QryUserExternInfoOutput();
                            // A missing or non-numeric resultCode attribute makes parseInt throw,
                            // which ends parsing.
                            resp.resultCode = Integer.parseInt(parser.getAttributeValue(null, "resultCode"));
                        } else if (tag.equals("qryUserExternInfoRsp")) {
                            resp.qryUserExternInfoRsp = new QryUserExternInfoRsp();
                        } else if (tag.equals("portraitId")) {
                            // nextText consumes the element text and leaves the parser on the end
                            // tag, which the next() below steps past.
                            resp.qryUserExternInfoRsp.portraitId = parser.nextText();
                        } else if (tag.equals("portraitUrl")) {
                            resp.qryUserExternInfoRsp.portraitUrl = parser.nextText();
                        } else if (tag.equals("bigPortraitUrl")) {
                            resp.qryUserExternInfoRsp.bigPortraitUrl = parser.nextText();
                        }
                    }

                    parser.next();
                }
            }

            return resp;
        } catch (Exception e) {
            throw e;
        }
    }
}
