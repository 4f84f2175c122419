/*
 * Holds one file's fields, filled either through the Simple XML annotations or by parseXml.
 * strict=false skips unknown elements, and required=false leaves absent ones at their defaults.
 * parseXml walks a pull parser and passes each leaf element's name and text to set, converting
 * numbers through XmlParserUtil and ignoring unknown names. An "exif" element is entered rather
 * than read as text, so its children go through the same loop.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.cloud.parser.XmlParserUtil;

import org.kxml2.io.KXmlParser;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;

/**
 * A file (content) on the cloud disk, as the server describes it. Filled by the annotations or by
 * parseXml, which reads the same element names.
 */
@Root(name = "contentInfo", strict = false)
public class ContentInfo {
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "contentName", required = false)
    public String contentName;

    @Element(name = "contentSuffix", required = false)
    public String contentSuffix;

    @Element(name = "contentSize", required = false)
    public long contentSize;

    @Element(name = "contentDesc", required = false)
    public String contentDesc;

    /** 1 image, 2 audio, 3 video, 5 document, 0 other. */
    @Element(name = "contentType", required = false)
    public int contentType;

    @Element(name = "parentCatalogId", required = false)
    public String parentCatalogId;

    @Element(name = "path", required = false)
    public String path;

    /** yyyyMMddHHmmss */
    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "uploadTime", required = false)
    public String uploadTime;

    /** MD5 of the bytes, upper-case hex. */
    @Element(name = "digest", required = false)
    public String digest;

    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    @Element(name = "fileVersion", required = false)
    public long fileVersion;

    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    @Element(name = "bigthumbnailURL", required = false)
    public String bigthumbnailURL;

    @Element(name = "presentURL", required = false)
    public String presentURL;

    @Element(name = "owner", required = false)
    public String owner;

    /** Reads until the end tag named endName and leaves the parser on it. */
    public void parseXml(KXmlParser parser, String endName) {
        try {
            // Ends only on an end tag named endName, leaving the parser on it for the caller.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && endName.equals(parser.getName()))) {
                if (parser.getEventType() == XmlPullParser.START_TAG && !endName.equals(parser.getName())) {
                    String name = parser.getName();
                    // An exif element may hold child elements, which would make nextText throw.
                    // The parser steps inside instead, so the loop handles each child as a leaf
                    // element, and the exif end tag is simply passed over.
                    if ("exif".equals(name)) {
                        parser.next();
                        continue;
                    }
                    set(name, parser.nextText());
                }
                // Steps past the end tag that nextText left the parser on, or past text and other
                // events.
                parser.next();
            }
        } catch (Exception e) {
            // Any parser or conversion error surfaces as IllegalArgumentException, with the
            // original exception as its cause.
            throw new IllegalArgumentException("bad contentInfo", e);
        }
    }

    private void set(String name, String v) {
        // Names are matched exactly and case-sensitively. parentCatalogId keeps its lower-case
        // "d", unlike CatalogInfo's parentCatalogID.
        if ("contentID".equals(name)) {
            contentID = v;
        } else if ("contentName".equals(name)) {
            contentName = v;
        } else if ("contentSuffix".equals(name)) {
            contentSuffix = v;
        } else if ("contentSize".equals(name)) {
            // The numeric fields keep their default 0 until their elements are read.
            contentSize = XmlParserUtil.converLong(v);
        } else if ("contentDesc".equals(name)) {
            contentDesc = v;
        } else if ("contentType".equals(name)) {
            contentType = XmlParserUtil.converInt(v);
        } else if ("parentCatalogId".equals(name)) {
            parentCatalogId = v;
        } else if ("path".equals(name)) {
            path = v;
        } else if ("updateTime".equals(name)) {
            updateTime = v;
        } else if ("uploadTime".equals(name)) {
            uploadTime = v;
        } else if ("digest".equals(name)) {
            digest = v;
        } else if ("fileEtag".equals(name)) {
            fileEtag = XmlParserUtil.converLong(v);
        } else if ("fileVersion".equals(name)) {
            fileVersion = XmlParserUtil.converLong(v);
        } else if ("thumbnailURL".equals(name)) {
            thumbnailURL = v;
        } else if ("bigthumbnailURL".equals(name)) {
            bigthumbnailURL = v;
        } else if ("presentURL".equals(name)) {
            presentURL = v;
        } else if ("owner".equals(name)) {
            owner = v;
        }
    }

    @Override
    public String toString() {
        // Prints only the ID, name, size, parent and digest.
        return "ContentInfo [contentID=" + contentID + ", contentName=" + contentName + ", contentSize=" + contentSize
                + ", parentCatalogId=" + parentCatalogId + ", digest=" + digest + "]";
    }
}
