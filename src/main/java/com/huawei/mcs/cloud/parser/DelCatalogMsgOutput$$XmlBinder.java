/*
 * Scans the reply for result tags and keeps the resultCode of the last one; any failure gives
 * null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Binds DelCatalogMsgOutput (only the result code) from the reply.
 */
public class DelCatalogMsgOutput$$XmlBinder {

    /**
     * Returns null on any error.
     */
    public static DelCatalogMsgOutput parserXml(String data) {
        DelCatalogMsgOutput result = new DelCatalogMsgOutput();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // A reply with no result tag still returns an object with resultCode left at its
                // default; a missing attribute reads 0.
                if (eventType == XmlPullParser.START_TAG && TextUtils.equals(parser.getName(), "result")) {
                    result.resultCode = XmlParserUtil.converInt(parser.getAttributeValue(null, "resultCode"));
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
