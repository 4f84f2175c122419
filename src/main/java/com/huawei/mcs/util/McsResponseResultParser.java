package com.huawei.mcs.util;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the result code and description of a server reply: {@code <result resultCode="N" desc="…">}
 * (or a {@code <desc>} child) from the service server, {@code <root><return>N</return><desc>…</desc>}
 * from the auth server. Gives {null, null} for anything else, binary replies included.
 */
public class McsResponseResultParser {

    public String[] doParse(String xml) {
        String[] out = new String[2];
        if (xml == null) {
            return out;
        }
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    int depth = parser.getDepth();
                    String name = parser.getName();
                    if (depth == 1 && "result".equals(name)) {
                        out[0] = parser.getAttributeValue(null, "resultCode");
                        out[1] = parser.getAttributeValue(null, "desc");
                    } else if (depth == 2 && "return".equals(name)) {
                        out[0] = parser.nextText().trim();
                    } else if (depth == 2 && "desc".equals(name)) {
                        out[1] = parser.nextText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // not an XML reply: what was read so far stands
        }
        return out;
    }
}
