/*
 * Maps the folder side of an external share link from an outLinkCaInfo element onto six optional
 * public fields, with no logic beyond toString.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false ignores unmapped elements; a missing dlTimes stays 0 and missing strings stay
 * null.
 */
@Root(name = "outLinkCaInfo", strict = false)
public class OutLinkCaInfo {

    /**
     * 目录ID
     */
    @Element(name = "caID", required = false)
    public String caID;

    /**
     * 目录名
     */
    @Element(name = "caName", required = false)
    public String caName;

    /**
     * 创建时间
     */
    @Element(name = "ctTime", required = false)
    public String ctTime;

    /**
     * 更新时间
     */
    @Element(name = "udTime", required = false)
    public String udTime;

    /**
     * 下载次数
     */
    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    /**
     * 目录路径
     */
    @Element(name = "path", required = false)
    public String path;

    /**
     * Joins all six fields in declaration order into one bracketed string.
     */
    @Override
    public String toString() {
        return "OutLinkCaInfo [caID=" + caID + ", caName=" + caName + ", ctTime=" + ctTime + ", udTime=" + udTime + ", dlTimes=" + dlTimes
                + ", path=" + path + "]";
    }

}
