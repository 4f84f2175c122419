/*
 * Builds SuccAddMsgRtList from XML, collecting one SuccAddMsgRt per succAddMsgRt element by
 * delegating to the parser form of SuccAddMsgRt$$XmlBinder. The string entry point creates its
 * parser and the result at document start, and returns null on any throwable. The parser entry
 * point reads until selfTag closes, also takes the length attribute from a succMsgRtList tag, and
 * rethrows errors. Both rely on the item binder stopping on the item's end tag, so that the outer
 * next() continues with the following sibling.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.parser.SuccAddMsgRt;
import com.huawei.mcs.cloud.parser.SuccAddMsgRtList;
import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SuccAddMsgRtList$$XmlBinder {

    public static SuccAddMsgRtList parserXml(String data) {
        SuccAddMsgRtList result = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(data));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        // Created on the document start event so the list field below can be set
                        // on the first item.
                        result = new SuccAddMsgRtList();
                    }
                    break;

                    case XmlPullParser.START_TAG: {
                        String name = xmlPullParser.getName();

                        // This string form does not read the length attribute; only the parser
                        // form below does.
                        if (TextUtils.equals(name, "succAddMsgRt")) {
                            SuccAddMsgRt value = new SuccAddMsgRt();

                            // The list is created lazily and stays null when no item element
                            // appears.
                            if (result.succAddMsgRtList == null) {
                                result.succAddMsgRtList = new ArrayList<>();
                            }
                            // The item binder consumes the item's children and stops on its end
                            // tag. The item is added once filled, so items keep document order;
                            // for example, seq values 1 and 2 give a two-item list [1, 2].
                            SuccAddMsgRt$$XmlBinder.parserXml(value, xmlPullParser, name);
                            result.succAddMsgRtList.add(value);
                        }
                    }
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static void parserXml(SuccAddMsgRtList result, XmlPullParser parser, String selfTag) {
        try {
            boolean done = true;
            int eventType = parser.getEventType();
            while (done) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (TextUtils.equals(name, "succMsgRtList")) {
                            // length is copied from the attribute as given, not counted from the
                            // items collected.
                            String length = parser.getAttributeValue(null, "length");
                            // An absent or empty attribute leaves length at its prior value.
                            if (!StringUtil.isNullOrEmpty(length)) {
                                result.length = XmlParserUtil.converInt(length);
                            }
                        } else if (TextUtils.equals(name, "succAddMsgRt")) {
                            SuccAddMsgRt value = new SuccAddMsgRt();

                            if (result.succAddMsgRtList == null) {
                                result.succAddMsgRtList = new ArrayList<>();
                            }
                            // The same delegation as in the string form, sharing the caller's
                            // parser so both loops move over one event stream.
                            SuccAddMsgRt$$XmlBinder.parserXml(value, parser, name);
                            result.succAddMsgRtList.add(value);
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // Only the end tag named selfTag stops reading; the end tags of nested
                        // items are consumed by the item binder.
                        if (TextUtils.equals(name, selfTag)) {
                            done = false;
                        }
                    }
                    break;
                }
                // The parser is left on selfTag's end tag for the caller to step past.
                if (done) {
                    eventType = parser.next();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked parser exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With erasure the cast is unchecked, so the caught Throwable is rethrown exactly as
        // caught.
        throw (T) thrown;
    }
}
