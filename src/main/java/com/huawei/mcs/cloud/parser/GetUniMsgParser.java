/*
 * Parses a message set response into GetUniMsgOutput, whose UniMsgSet holds counts, a catalog
 * array and a message array. The ctlgList and msgLst start tags begin local lists. Each
 * catalogInfo or uniMsg entry is appended and then filled by its own parseXml on the shared
 * parser. The closing list tags copy each list into an array on the UniMsgSet. uniMsgSet must open
 * before count, unrdMsgSum and the list end tags, since all of these write through resp.uniMsgSet.
 * Any throwable gives null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.UniMsgSet;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetUniMsgParser extends AbstractXmlPullParser<GetUniMsgOutput> {

    @Override
    public GetUniMsgOutput parseXmlString(String xmlString) {
        try {
            GetUniMsgOutput resp = null;
            KXmlParser xmlPullParser = new KXmlParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            // These lists and current entries carry state from a list's start tag to its end tag
            // across loop iterations.
            CatalogInfo catalogInfo = null;
            List<CatalogInfo> ctlgList = null;
            UniMsg uniMsg = null;
            List<UniMsg> uniMsgList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        resp = new GetUniMsgOutput();
                    }
                        break;

                    case XmlPullParser.START_TAG: {

                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "result")) {
                            String resultCode = xmlPullParser.getAttributeValue(null, "resultCode");
                            if (!StringUtil.isNullOrEmpty(resultCode)) {
                                resp.resultCode = XmlParserUtil.converInt(resultCode);
                            }
                        } else if (TextUtils.equals(name, "uniMsgSet")) {
                            // A later uniMsgSet tag would replace the object and drop the counts
                            // and arrays already set.
                            resp.uniMsgSet = new UniMsgSet();
                        } else if (TextUtils.equals(name, "count")) {
                            resp.uniMsgSet.count = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "unrdMsgSum")) {
                            resp.uniMsgSet.unrdMsgSum = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "ctlgList")) {
                            // A new list per ctlgList tag, so a catalogInfo must come after its
                            // list tag to have somewhere to go.
                            ctlgList = new ArrayList<>();
                        } else if (TextUtils.equals(name, "catalogInfo")) {
                            catalogInfo = new CatalogInfo();
                            // The entry is appended before parseXml fills it from the shared
                            // parser.
                            ctlgList.add(catalogInfo);
                            catalogInfo.parseXml(xmlPullParser, name);
                        } else if (TextUtils.equals(name, "msgLst")) {
                            uniMsgList = new ArrayList<>();
                        } else if (TextUtils.equals(name, "uniMsg")) {
                            uniMsg = new UniMsg();
                            // Messages follow the same pattern as catalogs: the list tag first,
                            // then each uniMsg appended and filled in place.
                            uniMsgList.add(uniMsg);
                            uniMsg.parseXml(xmlPullParser, name);
                        }
                    }
                    break;

                    case XmlPullParser.END_TAG: {
                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "ctlgList")) {
                            if (ctlgList != null) {
                                // The array is sized to the list so toArray returns it filled. For
                                // example, four catalogs give ctlgList of length 4.
                                resp.uniMsgSet.ctlgList = new CatalogInfo[ctlgList.size()];
                                resp.uniMsgSet.ctlgList = ctlgList.toArray(resp.uniMsgSet.ctlgList);
                            }
                        } else if (TextUtils.equals(name, "msgLst")) {
                            if (uniMsgList != null) {
                                resp.uniMsgSet.msgLst = new UniMsg[uniMsgList.size()];
                                // The message array is built the same way when msgLst closes,
                                // keeping document order.
                                resp.uniMsgSet.msgLst = uniMsgList.toArray(resp.uniMsgSet.msgLst);
                            }
                        }
                    }
                    break;
                }
                eventType = xmlPullParser.next();
            }
            return resp;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
