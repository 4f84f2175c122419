/*
 * Maps one external share link, as returned in an outLink element, onto public fields that the
 * Simple XML framework fills. It has no packing or validation of its own. Callers read the fields
 * directly, and toString renders all of them into one string.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown elements are skipped. Every field is optional, so absent numeric
 * elements leave the int fields at 0 and tolSize at 0L, and absent text elements leave the strings
 * null.
 */
@Root(name = "outLink", strict = false)
public class OutLink {

    /**
     * 链接ID
     */
    @Element(name = "linkID", required = false)
    public String linkID;

    /**
     * 是否加密
     */
    @Element(name = "encrypt", required = false)
    public int encrypt;

    /**
     * 密码
     */
    @Element(name = "passwd", required = false)
    public String passwd;

    /**
     * 外链url
     */
    @Element(name = "url", required = false)
    public String url;

    /**
     * 缩短的地址
     */
    @Element(name = "linkUrlMin", required = false)
    public String linkUrlMin;

    /**
     * 外链名称
     */
    @Element(name = "lkName", required = false)
    public String lkName;

    /**
     * 创建时间
     */
    @Element(name = "ctTime", required = false)
    public String ctTime;

    /**
     * 修改时间
     */
    @Element(name = "lastUdTime", required = false)
    public String lastUdTime;

    /**
     * 审核时间
     */
    @Element(name = "lastAudTime", required = false)
    public String lastAudTime;

    /**
     * 子文件个数
     */
    @Element(name = "fNum", required = false)
    public int fNum;

    /**
     * 总大小
     */
    @Element(name = "tolSize", required = false)
    public long tolSize;

    /**
     * 审核结果
     */
    @Element(name = "audRes", required = false)
    public String audRes;

    /**
     * 审核详情
     */
    @Element(name = "audDesc", required = false)
    public String audDesc;

    /**
     * 外链类型
     */
    @Element(name = "linkType", required = false)
    public int linkType;

    /**
     * 对象类型
     */
    @Element(name = "objType", required = false)
    public int objType;

    /**
     * 内容类型
     */
    @Element(name = "coType", required = false)
    public int coType;

    /**
     * 描述
     */
    @Element(name = "desc", required = false)
    public String desc;

    /**
     * 是否公开
     */
    @Element(name = "pubType", required = false)
    public int pubType;

    /**
     * 下载次数
     */
    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    /*
     * 缩略图地址
     */
    @Element(name = "smallThumbnail", required = false)
    public String smallThumbnail;

    /**
     * Lists all twenty fields in declaration order; a null string field appears as the text null,
     * and an unset number as 0.
     */
    @Override
    public String toString() {
        return "OutLink [linkID=" + linkID + ", encrypt=" + encrypt + ", passwd=" + passwd + ", url=" + url + ", linkUrlMin=" + linkUrlMin
                + ", lkName=" + lkName + ", ctTime=" + ctTime + ", lastUdTime=" + lastUdTime + ", lastAudTime=" + lastAudTime + ", fNum=" + fNum
                + ", tolSize=" + tolSize + ", audRes=" + audRes + ", audDesc=" + audDesc + ", linkType=" + linkType + ", objType=" + objType
                + ", coType=" + coType + ", desc=" + desc + ", pubType=" + pubType + ", dlTimes=" + dlTimes + ", smallThumbnail=" + smallThumbnail
                + "]";
    }

}
