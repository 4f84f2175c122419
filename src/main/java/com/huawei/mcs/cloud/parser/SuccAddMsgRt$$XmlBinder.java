/*
 * Binds the text of a seq element into SuccAddMsgRt, either from a whole XML string or from a
 * parser already positioned inside the element. The string form builds its own parser and returns
 * null on any throwable. The parser form reads until the end tag named selfTag and stops there
 * without advancing, so a caller's loop resumes after the element. Errors in the parser form are
 * rethrown unchanged through sneakyThrow.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.parser.SuccAddMsgRt;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class SuccAddMsgRt$$XmlBinder {

    public static SuccAddMsgRt parserXml(String data) {
        SuccAddMsgRt result = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(data));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        // The object exists from the document start event, so a seq tag can always
                        // be stored.
                        result = new SuccAddMsgRt();
                    }
                    break;

                    case XmlPullParser.START_TAG: {
                        String name = xmlPullParser.getName();

                        if (TextUtils.equals(name, "seq")) {
                            // Every seq tag in the document is read, so the last one wins.
                            result.seq = xmlPullParser.nextText();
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

    /**
     * Starts from the parser's current event, usually the element's own start tag, whose name is
     * not seq and so is skipped. It fills the given object in place.
     */
    public static void parserXml(SuccAddMsgRt result, XmlPullParser parser, String selfTag) {
        try {
            // done stays true while reading continues, and turns false at the end tag matching
            // selfTag.
            boolean done = true;
            int eventType = parser.getEventType();
            while (done) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (TextUtils.equals(name, "seq")) {
                            result.seq = parser.nextText();
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        if (TextUtils.equals(name, selfTag)) {
                            done = false;
                        }
                    }
                    break;
                }
                // Skipping next() after selfTag closes leaves the parser on that end tag, so the
                // caller's own next() moves past it.
                if (done) {
                    eventType = parser.next();
                }
            }
        } catch (Throwable e) {
            // The throw keyword here only satisfies the compiler's flow check, since sneakyThrow
            // always throws itself.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked parser exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable, checked or not, leaves
        // the method unchanged.
        throw (T) thrown;
    }
}
