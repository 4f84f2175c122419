package com.huawei.mcs.cloud.setting.data.userExt;

/**
 * Reply to the profile query.
 */
public class QryUserExternInfoOutput {
    public int resultCode;
    public QryUserExternInfoRsp qryUserExternInfoRsp;
}
