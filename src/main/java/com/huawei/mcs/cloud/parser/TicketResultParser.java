/*
 * Reads msg, error_code and the data block from the ticket reply in one pass over its start tags.
 * msg and error_code are taken wherever they appear, while id, st and expires count only once a
 * data tag has opened. Parse failures come back as IllegalArgumentException carrying the cause.
 */
package com.huawei.mcs.cloud.parser;

import com.huawei.mcs.custom.ticket.data.TicketData;
import com.huawei.mcs.custom.ticket.data.TicketResult;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses the ticket server's {@code <response><msg/><error_code/><data><id/><st/><expires/></data>}.
 */
public class TicketResultParser extends AbstractXmlPullParser<TicketResult> {

    @Override
    public TicketResult parseXmlString(String xml) {
        try {
            TicketResult result = new TicketResult();
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("msg".equals(name)) {
                        result.msg = parser.nextText();
                    } else if ("error_code".equals(name)) {
                        result.errorCode = parser.nextText();
                    } else if ("data".equals(name)) {
                        // A second data tag replaces the first, dropping the fields already read.
                        result.data = new TicketData();
                    } else if (result.data != null && "id".equals(name)) {
                        result.data.id = parser.nextText();
                    } else if (result.data != null && "st".equals(name)) {
                        result.data.st = parser.nextText();
                    } else if (result.data != null && "expires".equals(name)) {
                        result.data.expires = parser.nextText();
                    }
                }
                event = parser.next();
            }
            // Tags missing from the reply leave their fields null.
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad ticket reply", e);
        }
    }
}
