/*
 * Asks the server for an upload address, the first step of a normal upload, by posting the packed
 * PcUploadFileRequestInput as XML to a fixed service path. onSuccess parses the XML response into
 * output.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.util.XmlParseResponseUtil;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * PC端应用获取上传地址
 */
public class PcUploadFileRequest extends TransRequest {
    private static final String TAG = "PcUploadFileRequest";
    public PcUploadFileRequestInput input;
    public PcUploadFileRequestOutput output;

    public PcUploadFileRequest(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @SneakyThrows
    @Override
    protected String getRequestBody() {
        if (input != null) {
            // Puts the XML declaration in front of the packed input; SyncUploadTaskInfo sends its
            // body without one.
            return (new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(input.pack())).toString();
        }
        throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {

        // A parse failure is recorded in result as IllegalOutputParam with a fixed description,
        // yet the method still returns 0 and output keeps its previous value, which is null on
        // first use.
        try {
            Logger.e(TAG,"正常第一阶段请求响应，mcsResponse："+mcsResponse.toString());
            output = XmlParseResponseUtil.parseNormalFirstUploadRequestXml(mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG,"parse(), exception = " + e);
        }
        return 0;
    }
}
