package com.huawei.mcs.util;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns an XML document into nested maps: each child of the root is a key, whose value is its text
 * when it has no child elements and a map built the same way when it has.
 */
public final class XmlCommonParser {
    private static final XmlCommonParser INSTANCE = new XmlCommonParser();

    private XmlCommonParser() {
    }

    public static XmlCommonParser getInstance() {
        return INSTANCE;
    }

    public Map parse(String xml) {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return new HashMap<String, Object>();
                }
                event = parser.next();
            }
            Object root = element(parser);
            return root instanceof Map ? (Map) root : new HashMap<String, Object>();
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML", e);
        }
    }

    /** Reads the element the parser stands on; returns its text or a map of its children. */
    private Object element(KXmlParser parser) throws Exception {
        Map<String, Object> children = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (children == null) {
                    children = new HashMap<String, Object>();
                }
                String name = parser.getName();
                children.put(name, element(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return children != null ? children : text.toString().trim();
    }
}
