/*
 * Turns a content listing response XML string into a GetContentInfoByTypeOutput in one forward
 * pass over pull-parser events. The output object is created at the document start event. Each
 * later start tag fills a field on it or on the nested GetDiskResult, CatalogList and ContentList
 * objects, which are created when their own tags appear. Catalog and content entries are added to
 * their lists and handed to their own parseXml with the shared parser. Any throwable during
 * parsing is printed and the method returns null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.cloud.file.data.getdisk.CatalogList;
import com.huawei.mcs.cloud.file.data.getdisk.ContentList;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class GetContentInfoByTypeOutputParser extends AbstractXmlPullParser<GetContentInfoByTypeOutput> {

    @Override
    public GetContentInfoByTypeOutput parseXmlString(String xmlString) {
        try {
            GetContentInfoByTypeOutput resp = null;
            KXmlParser xmlPullParser = new KXmlParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        // Creating the response on START_DOCUMENT makes it exist before any start
                        // tag is handled. Fields whose tags never appear keep their defaults.
                        resp = new GetContentInfoByTypeOutput();
                    }
                        break;

                    case XmlPullParser.START_TAG: {

                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "result")) {
                            String resultCode = xmlPullParser.getAttributeValue(null, "resultCode");
                            // An absent or empty resultCode attribute leaves the field at its
                            // default instead of being converted.
                            if (!StringUtil.isNullOrEmpty(resultCode)) {
                                resp.resultCode = XmlParserUtil.converInt(resultCode);
                            }

                        } else if (TextUtils.equals(name, "getDiskResult")) {
                            // The nested fields below are reached through resp.getDiskResult, so
                            // getDiskResult must open before its children.
                            resp.getDiskResult = new GetDiskResult();
                        } else if (TextUtils.equals(name, "parentCatalogID")) {
                            resp.getDiskResult.parentCatalogID = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "nodeCount")) {
                            resp.getDiskResult.nodeCount = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "catalogList")) {
                            resp.getDiskResult.catalogList = new CatalogList();
                        } else if (TextUtils.equals(name, "length") && resp.getDiskResult.contentList == null) {
                            resp.getDiskResult.catalogList.length = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "catalogInfo")) {
                            CatalogInfo catalogInfo = new CatalogInfo();
                            // The list is created on the first entry, so it stays null when the
                            // catalog list has no catalogInfo tags.
                            if (resp.getDiskResult.catalogList.list == null) {
                                resp.getDiskResult.catalogList.list = new ArrayList<CatalogInfo>();
                            }
                            // The entry is added to the list before it is filled, and its parseXml
                            // reads its fields from the same parser using the tag name.
                            resp.getDiskResult.catalogList.list.add(catalogInfo);
                            catalogInfo.parseXml(xmlPullParser, name);
                        } else if (TextUtils.equals(name, "contentList")) {
                            resp.getDiskResult.contentList = new ContentList();
                        } else if (TextUtils.equals(name, "length")) {
                            resp.getDiskResult.contentList.length = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "contentInfo")) {
                            ContentInfo contentInfo = new ContentInfo();
                            // Same lazy creation as for catalogs: the content list stays null when
                            // no contentInfo tag appears.
                            if (resp.getDiskResult.contentList.list == null) {
                                resp.getDiskResult.contentList.list = new ArrayList<ContentInfo>();
                            }
                            resp.getDiskResult.contentList.list.add(contentInfo);
                            contentInfo.parseXml(xmlPullParser, name);
                        }
                    }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return resp;
        } catch (Throwable e) {
            // Malformed XML, null input or a missing parent object all end here and produce null
            // rather than a partial result.
            e.printStackTrace();
            return null;
        }
    }

}
