/*
 * A singleton client for the server's fraud checks. It posts a combined check, a request for human
 * review, or a query id for the human result. Each request also sends ConfigStore.getPhoneNumber.
 * Each JSON reply is parsed into an SmsIdentifyResult, and network or JSON errors pass through to
 * the caller.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import org.json.JSONObject;

/**
 * 诈骗短信识别(SDK服务器)：综合识别、提交人工识别、凭查询号取人工识别的结果。
 */
class SmsFraudFetcher {
    private static SmsFraudFetcher instance;

    private SmsFraudFetcher() {
    }

    static synchronized SmsFraudFetcher getInstance() {
        if (instance == null) {
            instance = new SmsFraudFetcher();
        }
        return instance;
    }

    SmsIdentifyResult checkSmsByFuse(Context context, String address, String content) throws Exception {
        return parse(HttpRequester.post(ConstantsHolder.SERVER_URL + "fraud/fuse", "address", address, "content", content,
                "phone", ConfigStore.getPhoneNumber(context)));
    }

    SmsIdentifyResult checkByHuman(Context context, String address, String content) throws Exception {
        return parse(HttpRequester.post(ConstantsHolder.SERVER_URL + "fraud/human", "address", address, "content", content,
                "phone", ConfigStore.getPhoneNumber(context)));
    }

    SmsIdentifyResult humanSmsIdentifyResult(Context context, String humanQueryId) throws Exception {
        return parse(HttpRequester.post(ConstantsHolder.SERVER_URL + "fraud/human/result", "queryId", humanQueryId,
                "phone", ConfigStore.getPhoneNumber(context)));
    }

    private static SmsIdentifyResult parse(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        // If a field is missing, result becomes -1, type becomes 0, and tip and humanQueryId
        // become null.
        return new SmsIdentifyResult(obj.optInt("result", -1), obj.optInt("type"), obj.optString("tip", null),
                obj.optString("humanQueryId", null));
    }
}
