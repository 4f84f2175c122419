/*
 * Maps the file side of an external share link from an outLinkCoInfo element onto public fields
 * that the Simple XML framework fills. The fields cover identity, type and size, several thumbnail
 * and preview URLs, and safety, audit, transfer and download counters. Nothing here validates or
 * packs data; toString is the only method.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips elements not mapped here. Every field is optional, so absent int fields
 * read 0, coSize reads 0L, and absent URLs and names stay null.
 */
@Root(name = "outLinkCoInfo", strict = false)
public class OutLinkCoInfo {

    /**
     * 文件ID
     */
    @Element(name = "coID", required = false)
    public String coID;

    /**
     * 文件名
     */
    @Element(name = "coName", required = false)
    public String coName;

    /**
     * 内容类型
     */
    @Element(name = "coType", required = false)
    public int coType;

    /**
     * 后缀名
     */
    @Element(name = "coSuffix", required = false)
    public String coSuffix;

    /**
     * 文件大小
     */
    @Element(name = "coSize", required = false)
    public long coSize;

    /**
     * 修改时间
     */
    @Element(name = "udTime", required = false)
    public String udTime;

    /**
     * 缩略图url
     */
    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    /**
     * 大缩略图url
     */
    @Element(name = "bthumbnailURL", required = false)
    public String bthumbnailURL;

    /**
     * 原图地址
     */
    @Element(name = "presentURL", required = false)
    public String presentURL;

    /**
     * 原图URL
     */
    @Element(name = "presentLURL", required = false)
    public String presentLURL;

    /**
     * 原图URL
     */
    @Element(name = "presentHURL", required = false)
    public String presentHURL;

    /**
     * 安全状态
     */
    @Element(name = "safestate", required = false)
    public int safestate;

    /**
     * 审核状态
     */
    @Element(name = "auditResult", required = false)
    public int auditResult;

    /**
     * Unlike its neighbours this field carries no description; it is read like the others and
     * stays 0 when the element is missing.
     */
    @Element(name = "transferstate", required = false)
    public int transferstate;

    /**
     * 下载次数
     */
    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    /**
     * Renders all fifteen fields in declaration order into one bracketed string, with nulls shown
     * as the text null.
     */
    @Override
    public String toString() {
        return "OutLinkCoInfo [coID=" + coID + ", coName=" + coName + ", coType=" + coType + ", coSuffix=" + coSuffix + ", coSize=" + coSize
                + ", udTime=" + udTime + ", thumbnailURL=" + thumbnailURL + ", bthumbnailURL=" + bthumbnailURL + ", presentURL=" + presentURL
                + ", presentLURL=" + presentLURL + ", presentHURL=" + presentHURL + ", safestate=" + safestate + ", auditResult=" + auditResult
                + ", transferstate=" + transferstate + ", dlTimes=" + dlTimes + "]";
    }

}
