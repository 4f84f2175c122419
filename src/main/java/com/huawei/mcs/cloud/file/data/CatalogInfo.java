/*
 * Holds one folder's fields, which can be filled in two ways. Simple XML fills them through the
 * annotations; strict=false skips unknown elements, and required=false leaves absent ones at their
 * defaults. Otherwise parseXml walks a pull parser and passes each leaf element's name and text to
 * set. Numbers go through XmlParserUtil, and names set does not know are ignored. toString shows
 * only the ID, name, parent, path and update time.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.cloud.parser.XmlParserUtil;

import org.kxml2.io.KXmlParser;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;

/**
 * A folder (catalog) on the cloud disk, as the server describes it. Filled by the annotations or
 * by parseXml, which reads the same element names.
 */
@Root(name = "catalogInfo", strict = false)
public class CatalogInfo {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    /** 0 ordinary folder; other values name a fixed folder kind. */
    @Element(name = "catalogType", required = false)
    public int catalogType;

    @Element(name = "parentCatalogID", required = false)
    public String parentCatalogID;

    @Element(name = "path", required = false)
    public String path;

    @Element(name = "createTime", required = false)
    public String createTime;

    /** yyyyMMddHHmmss */
    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "isShared", required = false)
    public boolean isShared;

    @Element(name = "shareType", required = false)
    public int shareType;

    @Element(name = "isFixedDir", required = false)
    public int isFixedDir;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @Element(name = "tombstoned", required = false)
    public int tombstoned;

    /** 1 when the folder was moved; it is then reached through proxyID. */
    @Element(name = "moved", required = false)
    public int moved;

    @Element(name = "proxyID", required = false)
    public String proxyID;

    @Element(name = "owner", required = false)
    public String owner;

    /** Reads until the end tag named endName and leaves the parser on it. */
    public void parseXml(KXmlParser parser, String endName) {
        try {
            // The loop stops only on an end tag named endName. The caller must position the parser
            // at or inside the element, and a missing end tag leaves the loop to whatever the
            // parser does past the end.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && endName.equals(parser.getName()))) {
                // nextText reads a text-only element and leaves the parser on its end tag, which
                // next() then steps past. An element with children makes nextText throw, and that
                // error is wrapped below.
                if (parser.getEventType() == XmlPullParser.START_TAG && !endName.equals(parser.getName())) {
                    set(parser.getName(), parser.nextText());
                }
                parser.next();
            }
        } catch (Exception e) {
            // Any parser or conversion error surfaces as IllegalArgumentException, with the
            // original exception as its cause.
            throw new IllegalArgumentException("bad catalogInfo", e);
        }
    }

    private void set(String name, String v) {
        // Element names are matched exactly and case-sensitively; unmatched names change nothing.
        if ("catalogID".equals(name)) {
            catalogID = v;
        } else if ("catalogName".equals(name)) {
            catalogName = v;
        } else if ("catalogType".equals(name)) {
            catalogType = XmlParserUtil.converInt(v);
        } else if ("parentCatalogID".equals(name)) {
            parentCatalogID = v;
        } else if ("path".equals(name)) {
            path = v;
        } else if ("createTime".equals(name)) {
            createTime = v;
        } else if ("updateTime".equals(name)) {
            updateTime = v;
        } else if ("isShared".equals(name)) {
            // "true" in any case, or "1", gives true. Any other text gives false.
            isShared = "true".equalsIgnoreCase(v) || "1".equals(v);
        } else if ("shareType".equals(name)) {
            shareType = XmlParserUtil.converInt(v);
        } else if ("isFixedDir".equals(name)) {
            isFixedDir = XmlParserUtil.converInt(v);
        } else if ("dirEtag".equals(name)) {
            dirEtag = XmlParserUtil.converLong(v);
        } else if ("tombstoned".equals(name)) {
            tombstoned = XmlParserUtil.converInt(v);
        } else if ("moved".equals(name)) {
            moved = XmlParserUtil.converInt(v);
        } else if ("proxyID".equals(name)) {
            proxyID = v;
        } else if ("owner".equals(name)) {
            owner = v;
        }
    }

    @Override
    public String toString() {
        return "CatalogInfo [catalogID=" + catalogID + ", catalogName=" + catalogName + ", parentCatalogID="
                + parentCatalogID + ", path=" + path + ", updateTime=" + updateTime + "]";
    }
}
