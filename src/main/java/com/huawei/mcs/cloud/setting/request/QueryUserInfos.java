/*
 * Queries user information by packing the caller-set input into the request body for the
 * user-service path. The XML reply is then mapped onto QueryUserInfosOutput through the shared
 * XmlParser. Errors while packing propagate, and errors while parsing are recorded in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosOutput;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

public class QueryUserInfos extends MsgRequest {
    /**
     * Required before the body is built; null makes getRequestBody throw IllegalInputParam.
     */
    public QueryUserInfosReq input;
    public QueryUserInfosOutput output;
    private static final String TAG = "QueryUserInfo";

    public QueryUserInfos(Object usr, McsCallback cb) {
        super(usr, cb);
    }

    /**
     * Always returns 0. If parsing throws, output keeps its previous value and result carries
     * IllegalOutputParam with a description.
     */
    protected int onSuccess() {
        try {
            XmlParser ps = new XmlParser();
            output = ps.parseXmlString(QueryUserInfosOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to QueryUserInfosOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @SneakyThrows
    protected String getRequestBody() {
        String body = null;
        try {
            if (input == null) {
                throw new McsException(McsError.IllegalInputParam, "QueryUserInfo pack() input is null.", 0);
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
}
