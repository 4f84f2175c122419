/*
 * Simple XML maps the result element onto this class and ignores unknown elements, with every
 * field optional.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to the profile query: result code and portrait.
 */
@Root(name = "result", strict = false)
public class QueryUserInfosOutput {
    /**
     * A missing attribute leaves resultCode at 0.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * The portrait fields sit inside qryUserExternInfoRsp; when that element is absent, portrait
     * stays null.
     */
    @Element(name = "qryUserExternInfoRsp", required = false)
    public Portrait portrait;

    @Root(strict = false)
    public static class Portrait {
        @Element(name = "portraitId", required = false)
        public String portraitId;

        @Element(name = "portraitUrl", required = false)
        public String portraitUrl;

        @Element(name = "bigPortraitUrl", required = false)
        public String bigPortraitUrl;
    }
}
