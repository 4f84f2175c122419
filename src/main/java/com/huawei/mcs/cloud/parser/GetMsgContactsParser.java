/*
 * Converts a message contact list response into GetMsgContactsResp. An array start tag opens a new
 * local list, and a msgContact start tag opens a new current contact. The text of each known child
 * element is copied onto that contact. The matching end tags append the finished contact and, when
 * array closes, copy the list into resp.msgContacts. The current contact and the list live in
 * locals across events, so array and msgContact must open before their children. Any throwable
 * gives null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.msg.data.MsgContact;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsResp;
import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetMsgContactsParser extends AbstractXmlPullParser<GetMsgContactsResp> {

    @Override
    public GetMsgContactsResp parseXmlString(String xmlString) {
        try {
            GetMsgContactsResp resp = null;
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            // The current contact and the list persist across loop iterations and link a start tag
            // to its matching end tag.
            MsgContact msgContact = null;
            List<MsgContact> msgContactList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        resp = new GetMsgContactsResp();
                    }
                        break;

                    case XmlPullParser.START_TAG: {

                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "result")) {
                            String resultCode = xmlPullParser.getAttributeValue(null, "resultCode");
                            if (!StringUtil.isNullOrEmpty(resultCode)) {
                                resp.resultCode = XmlParserUtil.converInt(resultCode);
                            }
                        } else if (TextUtils.equals(name, "array")) {
                            // Each array tag starts a fresh list, so contacts gathered under an
                            // earlier array are not kept in the new list.
                            msgContactList = new ArrayList<>();
                        } else if (TextUtils.equals(name, "msgContact")) {
                            msgContact = new MsgContact();
                        } else if (TextUtils.equals(name, "MSISDN")) {
                            // nextText leaves the parser on the child's end tag, and the next()
                            // below steps past it. The end tag branch therefore never sees these
                            // child end tags.
                            msgContact.msisdn = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "msgNum")) {
                            // Numeric fields go through converInt, while MSISDN, maxTime and
                            // msgCtnt are stored as raw text.
                            msgContact.msgNum = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "maxTime")) {
                            msgContact.maxTime = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "msgCtnt")) {
                            msgContact.msgCtnt = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "msgType")) {
                            msgContact.msgType = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "unReadMsgNum")) {
                            msgContact.unReadMsgNum = XmlParserUtil.converInt(xmlPullParser.nextText());
                        } else if (TextUtils.equals(name, "msgCtntType")) {
                            msgContact.msgCtntType = XmlParserUtil.converInt(xmlPullParser.nextText());
                        }
                    }
                        break;
                    case XmlPullParser.END_TAG: {
                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "msgContact")) {
                            // A closing msgContact without a prior opening one adds nothing.
                            if (msgContact != null)
                                msgContactList.add(msgContact);
                        } else if (TextUtils.equals(name, "array")) {
                            if (msgContactList != null) {
                                // The array is sized to the list, so toArray fills and returns
                                // that same array. For example, three collected contacts give an
                                // array of length 3.
                                resp.msgContacts = new MsgContact[msgContactList.size()];
                                resp.msgContacts = msgContactList.toArray(resp.msgContacts);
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
