package com.huawei.mcs.cloud.setting.data.userExt;

/**
 * A user's portrait: its ID and the URLs of the small and big picture.
 */
public class QryUserExternInfoRsp {
    public String portraitId;
    public String portraitUrl;
    public String bigPortraitUrl;

    @Override
    public String toString() {
        return "QryUserExternInfoRsp [portraitId=" + portraitId + ", portraitUrl=" + portraitUrl + ", bigPortraitUrl=" + bigPortraitUrl + "]";
    }
}
