/*
 * Builds AddMultiMsgRes in one pass over the reply's start tags. It takes the result code from
 * result and creates each list object when its tag opens. Each entry of the fail and duplicate
 * lists is filled from the seq, errorCode and desc tags after it. The success list is bound by
 * SuccAddMsgRtList$$XmlBinder, which is handed the same parser. Any error ends the parse with
 * null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRtList;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRtList;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Binds AddMultiMsgRes from the reply to a batch of messages backed up: the result code and the
 * lists of messages stored (succMsgRtList), refused (failMsgRtList) and already stored
 * (dupMsgRtList), each naming messages by seq.
 */
public class AddMultiMsgRes$$XmlBinder {

    /**
     * Returns null on any error.
     */
    public static AddMultiMsgRes parserXml(String data) {
        AddMultiMsgRes result = new AddMultiMsgRes();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(data));
            // The entry being filled: at most one of fail and dup is set, so seq goes to whichever
            // entry opened last.
            FailMsgRt fail = null;
            DupMsgRt dup = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "result")) {
                        // A missing or non-numeric resultCode reads 0.
                        result.resultCode = XmlParserUtil.converInt(parser.getAttributeValue(null, "resultCode"));
                    } else if (TextUtils.equals(name, "addMultiMsgRt")) {
                        result.addMultiMsgRt = new AddMultiMsgRt();
                    } else if (TextUtils.equals(name, "succMsgRtList") && result.addMultiMsgRt != null) {
                        SuccAddMsgRtList list = new SuccAddMsgRtList();
                        // Given the live parser and the tag name; the loop then goes on from
                        // wherever that binder left the parser.
                        SuccAddMsgRtList$$XmlBinder.parserXml(list, parser, name);
                        result.addMultiMsgRt.succMsgRtList = list;
                    } else if (TextUtils.equals(name, "failMsgRtList") && result.addMultiMsgRt != null) {
                        result.addMultiMsgRt.failMsgRtList = new FailMsgRtList();
                        // length is taken from the attribute as sent, not counted from the entries
                        // read.
                        result.addMultiMsgRt.failMsgRtList.length = XmlParserUtil.converInt(parser.getAttributeValue(null, "length"));
                        result.addMultiMsgRt.failMsgRtList.failMsgRtList = new ArrayList<FailMsgRt>();
                    } else if (TextUtils.equals(name, "failMsgRt") && result.addMultiMsgRt != null
                            && result.addMultiMsgRt.failMsgRtList != null) {
                        fail = new FailMsgRt();
                        // Clearing the other pointer makes a following seq belong to this fail
                        // entry and not to an earlier dup.
                        dup = null;
                        result.addMultiMsgRt.failMsgRtList.failMsgRtList.add(fail);
                    } else if (TextUtils.equals(name, "dupMsgRtList") && result.addMultiMsgRt != null) {
                        result.addMultiMsgRt.dupMsgRtList = new DupMsgRtList();
                        result.addMultiMsgRt.dupMsgRtList.length = XmlParserUtil.converInt(parser.getAttributeValue(null, "length"));
                        result.addMultiMsgRt.dupMsgRtList.dupMsgRtList = new ArrayList<DupMsgRt>();
                    } else if (TextUtils.equals(name, "dupMsgRt") && result.addMultiMsgRt != null
                            && result.addMultiMsgRt.dupMsgRtList != null) {
                        dup = new DupMsgRt();
                        fail = null;
                        result.addMultiMsgRt.dupMsgRtList.dupMsgRtList.add(dup);
                    } else if (TextUtils.equals(name, "seq")) {
                        // A seq outside any fail or dup entry is read and dropped.
                        String seq = parser.nextText();
                        if (fail != null) {
                            fail.seq = seq;
                        } else if (dup != null) {
                            dup.seq = seq;
                        }
                    } else if (TextUtils.equals(name, "errorCode") && fail != null) {
                        fail.errorCode = parser.nextText();
                    } else if (TextUtils.equals(name, "desc") && fail != null) {
                        fail.desc = parser.nextText();
                    }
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
