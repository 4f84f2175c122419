/*
 * Packs one file's upload facts as an uploadContentInfo XML fragment with no XML declaration, so
 * it can sit inside a larger request body. Elements are written in a fixed order: some always,
 * some only when their field is non-null, and exif's own packing last.
 */
package com.huawei.mcs.cloud.trans.data;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.util.CommonUtil;

/**
 * One file of an upload request: its name, size and MD5 (digest), and, to replace a file,
 * the content it updates.
 */
public class UploadContentInfo extends McsInput {
    public long contentSize;
    public String contentName;
    public String contentDesc;
    public String digest;
    public String contentTAGList;
    public long fileEtag;
    public long fileVersion;
    public Exif exif;
    public int comlexFlag;
    public String resCID;
    public String comlexCID;
    public String updateContentID;

    @Override
    public String pack() {
        // No declaration is written here, unlike the whole-request inputs such as
        // DelUploadtaskInput.
        StringBuilder sb = new StringBuilder("<uploadContentInfo>");
        sb.append("<contentName>").append(CommonUtil.addCDATA(contentName)).append("</contentName>");
        sb.append("<contentSize>").append(contentSize).append("</contentSize>");
        // contentDesc and contentTAGList are always written, even when null, unlike the CID fields
        // below.
        sb.append("<contentDesc>").append(CommonUtil.addCDATA(contentDesc)).append("</contentDesc>");
        sb.append("<contentTAGList>").append(CommonUtil.addCDATA(contentTAGList)).append("</contentTAGList>");
        sb.append("<comlexFlag>").append(comlexFlag).append("</comlexFlag>");
        // comlexCID, resCID and updateContentID each appear only when non-null; updateContentID,
        // when set, names the content this upload replaces.
        if (comlexCID != null) {
            sb.append("<comlexCID>").append(CommonUtil.addCDATA(comlexCID)).append("</comlexCID>");
        }
        if (resCID != null) {
            sb.append("<resCID>").append(CommonUtil.addCDATA(resCID)).append("</resCID>");
        }
        // digest is not passed through CommonUtil.addCDATA, and a null digest gives an empty
        // <digest></digest>.
        sb.append("<digest>").append(digest == null ? "" : digest).append("</digest>");
        if (updateContentID != null) {
            sb.append("<updateContentID>").append(CommonUtil.addCDATA(updateContentID)).append("</updateContentID>");
        }
        // fileEtag and fileVersion are longs and always written, so unset ones go out as 0.
        sb.append("<fileEtag>").append(fileEtag).append("</fileEtag>");
        sb.append("<fileVersion>").append(fileVersion).append("</fileVersion>");
        if (exif != null) {
            // exif.pack() is appended as is, after fileVersion and before the closing tag.
            sb.append(exif.pack());
        }
        return sb.append("</uploadContentInfo>").toString();
    }

    @Override
    public String toString() {
        // Shows only name, size, digest and updateContentID.
        return "UploadContentInfo [contentName=" + contentName + ", contentSize=" + contentSize + ", digest=" + digest
                + ", updateContentID=" + updateContentID + "]";
    }
}
