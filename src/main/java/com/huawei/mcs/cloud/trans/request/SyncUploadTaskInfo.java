/*
 * Syncs the state of a resumable upload task, the first step of a resumed upload. It posts the
 * packed SyncUploadTaskInfoInput to the same fixed path as the other transfer requests and parses
 * the XML reply into output in onSuccess.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.mcs.cloud.trans.util.XmlParseResponseUtil;
import com.huawei.tep.utils.Logger;

import lombok.SneakyThrows;

/**
 * 同步断点续传任务信息
 */

public class SyncUploadTaskInfo extends TransRequest {
    private final static String TAG = "SyncUploadTaskInfo";
    public SyncUploadTaskInfoInput input;
    public SyncUploadTaskInfoOutput output;

    public SyncUploadTaskInfo(Object caller, McsCallback callback) {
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
            // Unlike PcUploadFileRequest, no XML declaration is added in front of the packed
            // input.
            return input.pack();
        }
        throw new McsException(McsError.IllegalInputParam, "syncUploadTaskInfoInput is null", 0);

    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        // On a parse exception, result gets IllegalOutputParam and the fixed text, output is left
        // unchanged, and 0 is still returned.
        try {
            Logger.e(TAG,"断点续传第一阶段请求响应，mcsResponse："+mcsResponse.toString());
            output = XmlParseResponseUtil.parseSyncFirstUploadRequestXmlString(mcsResponse);
            Logger.d(TAG,"parse(), syncUploadTaskInfoOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
            Logger.e(TAG,"parse(), exception = " + e);
        }
        return 0;
    }
}
