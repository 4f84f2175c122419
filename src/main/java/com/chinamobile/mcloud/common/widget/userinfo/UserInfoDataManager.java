/*
 * Fetches the user's portrait URL and cloud-disk sizes on background threads started through
 * ThreadManager, and reports every handled outcome to a required DataCallback. requestUserInfo
 * sends a QryUserExternInfo query for the SDK's phone number, and requestDiskSize runs a
 * GetDiskSize operation whose result goes through parseGetDiskSizeResult. Callbacks are not moved
 * to the main thread here, so the receiver has to do that itself, as UserInfoPresenter does with
 * its Handler.
 */
package com.chinamobile.mcloud.common.widget.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.GetDiskSize;
import com.huawei.mcs.cloud.setting.data.userExt.QryUserExternInfoReq;
import com.huawei.mcs.cloud.setting.request.QryUserExternInfo;
import com.huawei.tep.utils.Logger;

class UserInfoDataManager {

    private final String TAG = "UserInfoDataManager";

    /**
     * Result code given its own branch in the disk-size result; it is still reported as a failure
     * with zero sizes, just like any other non-zero code.
     */
    private final int SYSTEM_OVERCHARGE = 200000503;

    private Context context;
    private DataCallback dataCallback;

    interface DataCallback {
        void onGetDiskSize(boolean succeed, int freeSize, int totalSize);
        void onGetUserInfo(boolean succeed, String iconUrl);
    }

    UserInfoDataManager(Context context, DataCallback dataCallback) {
        this.context = context;
        // Rejected up front because every result path calls dataCallback without checking it for
        // null.
        if (dataCallback == null) {
            Logger.e(TAG, "dataCallback null");
            throw new IllegalArgumentException("dataCallback is not set");
        }

        this.dataCallback = dataCallback;
    }

    void requestUserInfo() {
        Logger.i(TAG, "requestUserInfo");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                QryUserExternInfo request = new QryUserExternInfo(this, getRequestUserInfoCallback());
                QryUserExternInfoReq para = new QryUserExternInfoReq();
                // The phone number is read when the background task runs, not when requestUserInfo
                // is called.
                para.account = MCloudSDK.getPhoneNumber();
                request.input = para;
                request.send();
            }
        });
    }

    void requestDiskSize() {
        Logger.i(TAG, "requestDiskSize");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Results go to parseGetDiskSizeResult, and this callback always returns 0
                // whatever the outcome.
                GetDiskSize request = new GetDiskSize(null, new FileCallback() {
                    @Override
                    public int fileCallback(Object arg0, McsOperation operation, McsEvent evt, McsParam param, FileNode... result) {
                        parseGetDiskSizeResult(arg0, operation, evt, param, result);
                        return 0;
                    }
                });
                request.withChannel(false);
                request.exec();
            }
        });
    }

    private void parseGetDiskSizeResult(Object arg0, McsOperation operation, McsEvent event, McsParam param, FileNode... result) {
        Logger.i(TAG, "parseGetDiskSizeResult");
        // Real sizes are reported only for a success event on a GetDiskSize operation with code 0.
        // Every other path reports failure with zeros, except a success event on another operation
        // type, which reports nothing.
        switch(event){
            case success:{
                Logger.i(TAG, "parseGetDiskSizeResult mcsEvent success");
                if(operation instanceof GetDiskSize) {
                    int resultCode = -1;
                    // A missing result or code leaves -1, which falls to the default branch; a
                    // non-numeric code makes parseInt throw instead.
                    if(null != operation.result && null != operation.result.mcsCode){
                        resultCode = Integer.parseInt(operation.result.mcsCode);
                    }
                    switch(resultCode){
                        case 0:{
                            Logger.i(TAG, "parseGetDiskSizeResult resultCode success");
                            // paramLong[1] becomes the free size and paramLong[0] the total, each
                            // cast to int; for example {2048, 1024} yields free 1024 and total
                            // 2048.
                            dataCallback.onGetDiskSize(true, (int)param.paramLong[1], (int)param.paramLong[0]);
                            break;
                        }
                        case SYSTEM_OVERCHARGE:{
                            Logger.i(TAG, "parseGetDiskSizeResult resultCode SYSTEM_OVERCHARGE");
                            dataCallback.onGetDiskSize(false, 0, 0);
                            break;
                        }
                        default:{
                            Logger.e(TAG, "error code:" + resultCode);
                            dataCallback.onGetDiskSize(false, 0, 0);
                            break;
                        }
                    }
                }
                break;
            }
            default:{
                Logger.i(TAG, "parseGetDiskSizeResult mcsEvent default");
                // Failure is reported first; the SYSTEM_OVERCHARGE check afterwards only adds a
                // log line and changes nothing for the receiver.
                dataCallback.onGetDiskSize(false, 0, 0);

                if (operation.result.mcsError == McsError.McsError
                        && null != operation.result.mcsCode
                        && SYSTEM_OVERCHARGE == Integer.parseInt(operation.result.mcsCode)){
                    Logger.i(TAG, "parseGetDiskSizeResult resultCode SYSTEM_OVERCHARGE");
                }
                break;
            }
        }
    }


    private McsCallback getRequestUserInfoCallback() {
        return new McsCallback(){
            @Override
            public int mcsCallback(Object arg0, McsRequest mcsRequest, McsEvent mcsEvent, McsParam param) {
                // A null event returns -1 without calling dataCallback, so the receiver hears
                // nothing back for that request.
                if(null == mcsEvent){
                    Logger.e(TAG, "getRequestUserInfoCallback event null");
                    return -1;
                }

                switch(mcsEvent){
                    case success:{
                        if(null != mcsRequest && mcsRequest instanceof QryUserExternInfo) {
                            QryUserExternInfo request = (QryUserExternInfo)mcsRequest;
                            // Success needs a non-null output with resultCode 0. portraitUrl is
                            // preferred, and bigPortraitUrl is used when it is null or empty,
                            // though that fallback may be empty too.
                            if(null != request.output && request.output.resultCode == 0) {
                                String iconUrl = request.output.qryUserExternInfoRsp.portraitUrl;
                                if(TextUtils.isEmpty(iconUrl)) {
                                    iconUrl = request.output.qryUserExternInfoRsp.bigPortraitUrl;
                                }
                                dataCallback.onGetUserInfo(true, iconUrl);
                            }else {
                                Logger.i(TAG, "getRequestUserInfoCallback output invalid");
                                dataCallback.onGetUserInfo(false, null);
                            }
                        }else {
                            Logger.i(TAG, "getRequestUserInfoCallback request invalid");
                            dataCallback.onGetUserInfo(false, null);
                        }
                        break;
                    }

                    default:
                        Logger.e(TAG, "getRequestUserInfoCallback switch to default");
                        dataCallback.onGetUserInfo(false, null);
                        break;
                }
                // Every event that reaches the switch returns 0, whether it succeeded or failed.
                return 0;
            }
        };
    }
}
