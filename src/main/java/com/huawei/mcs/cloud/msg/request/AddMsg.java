/*
 * Sends one message to the message service. The body is either plain packed XML or, when a small
 * attachment is set, a multipart body that holds the XML and then the attachment. getHttpClient
 * picks the HTTPS or plain address from McsConfig and sets default headers. setRequestHead and
 * getRequestBody both use isUploadAttachment, so the Content-Type always agrees with the body
 * format. onSuccess parses the XML reply into output and clears the attachment.
 */
package com.huawei.mcs.cloud.msg.request;

import android.os.Build;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.parser.AddMsgResParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;

public class AddMsg extends MsgRequest {
    private static final String TAG = "AddMsg";
    public AddMsgReq input;
    public AddMsgRes output;

    /**
     * Its presence and size decide between the multipart and plain XML formats.
     */
    public byte[] attachment = null;
    /**
     * The same boundary is used in the Content-Type header and in every part delimiter, so they
     * must stay identical.
     */
    private static final String BONDARY = "---------------------------7d9950509b4";

    public AddMsg(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            // the result containes xml form data
            Logger.d(TAG, "packedString==" + mcsResponse);
            // A parse failure is recorded in result, but the method still returns 0 and output
            // stays unset.
            output = new AddMsgResParser().parseXmlString(mcsResponse);
            Logger.d(TAG, "parse(), AddMsgRt = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        // release the attachment once the request is done
        attachment = null;
        return 0;
    }

    @Override
    protected int onError() {
        return 0;

    }

    @Override
    protected HttpClient getHttpClient() {
        // HTTPS is used only when the config value is a Boolean true; a missing or false value
        // selects addr_rif.
        if (McsConfig.getObject("use_https_hicloud_msg") != null && (Boolean)McsConfig.getObject("use_https_hicloud_msg") == true) {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif_https"));
        } else {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif"));
        }
        mHttpClient.addDefaultHeader("Accept", "text/html,application/xhtml+xml,application/xml;");
        mHttpClient.addDefaultHeader("Accept-Charset", "UTF-8");

        // Devices with SDK_INT above 13 close the connection after each request; older ones keep
        // it alive.
        mHttpClient.addDefaultHeader("Connection",
                isBuildVersionHigh(13) ? "close" : "keep-alive");
        mHttpClient.addDefaultHeader("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"));
        mHttpClient.addDefaultHeader("x-DeduplicateFlag", "1");

        // 补充渠道号
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel"))) {
            mHttpClient.addDefaultHeader("x-huawei-channelSrc", McsConfig.get("AppChannel"));
        }
        return mHttpClient;

    }

    @Override
    protected void setRequestHead() {
        super.setRequestHead();
        if (isUploadAttachment()) {
            // The leading space in the value is sent as written.
            mRequestHeadMap.put("Content-Type", " multipart/related; boundary=\"" + BONDARY + "\"");
        } else {
            mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
        }
    }

    @Override
    protected String getRequestUrl() {
        return "richlifeApp/extIntf/IMessage";
    }

    @Override
    protected String getRequestBody() {
        return isUploadAttachment() ? getBody4Attachment() : input.pack();
    }

    private String getBody4Attachment() {
        // Marks the first content item before packing, which assumes ctnLst has at least one
        // entry.
        input.uniMsg.ctnLst[0].ctn = 1;
        StringBuffer builder = new StringBuffer();
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("--");
        builder.append(BONDARY);
        builder.append("\r\n");
        builder.append("Content-Type: text/xml;charset=UTF-8");
        builder.append("\r\n");
        builder.append("Content-Transfer-Encoding:8bit");
        builder.append("\r\n\r\n");
        builder.append(input.pack());
        builder.append("\r\n");
        builder.append("--");
        builder.append(BONDARY);
        builder.append("\r\n");
        builder.append("Content-Type: application/octet-stream");
        builder.append("\r\n");
        builder.append("Content-Transfer-Encoding:8bit");
        builder.append("\r\n\r\n");
        try {
            // The attachment bytes are decoded as UTF-8 text. Under the String constructor, byte
            // sequences that are not valid UTF-8 are replaced, so the bytes sent can differ from
            // the input.
            builder.append(new String(attachment, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            builder.append(new String(attachment));
        }
        builder.append("\r\n");
        builder.append("--");
        builder.append(BONDARY);
        // The trailing "--" marks the closing boundary of the multipart body.
        builder.append("--");
        return builder.toString();
    }

    private boolean isUploadAttachment() {
        // For example, 102399 bytes go as multipart, while 102400 or more fall back to plain XML
        // with no attachment at all.
        return attachment != null && attachment.length < 102400;
    }

    private boolean isBuildVersionHigh(int version) {
        // Checks the SDK string for null before comparing the numeric SDK_INT.
        return Build.VERSION.SDK != null && Build.VERSION.SDK_INT > version;
    }
}
