/*
 * Walks the reply's start tags once and fills AddMsgRes, creating each nested object when its tag
 * opens and filling it from the child tags that follow. Child tags count only once their parent
 * object exists, and contentID and contentName go to the newContent opened last. Any parse failure
 * is rethrown as IllegalArgumentException.
 */
package com.huawei.mcs.cloud.parser;

import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRt;
import com.huawei.mcs.cloud.msg.data.addmsg.AltDiskInfo;
import com.huawei.mcs.cloud.msg.data.addmsg.NewContent;
import com.huawei.mcs.cloud.msg.data.addmsg.NewContentIDList;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Parses the reply to one message backed up: {@code <result resultCode><addMsgRt><msgID/>
 * <diskInfo/><upld/><deduplicate/></addMsgRt></result>}.
 */
public class AddMsgResParser extends AbstractXmlPullParser<AddMsgRes> {

    @Override
    public AddMsgRes parseXmlString(String xml) {
        try {
            AddMsgRes res = new AddMsgRes();
            KXmlParser p = new KXmlParser();
            p.setInput(new StringReader(xml));
            NewContent content = null;
            // Only start tags matter; nextText on a leaf moves the parser to its end tag, which
            // the loop then skips.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = p.getName();
                if ("result".equals(name)) {
                    // A missing or non-numeric resultCode reads 0.
                    res.resultCode = XmlParserUtil.converInt(p.getAttributeValue(null, "resultCode"));
                } else if ("addMsgRt".equals(name)) {
                    res.result = new AddMsgRt();
                } else if (res.result == null) {
                    continue;
                } else if ("msgID".equals(name)) {
                    res.result.msgID = p.nextText();
                } else if ("deduplicate".equals(name)) {
                    res.result.deduplicate = XmlParserUtil.converInt(p.nextText());
                } else if ("diskInfo".equals(name)) {
                    res.result.diskInfo = new AltDiskInfo();
                } else if ("cSize".equals(name) && res.result.diskInfo != null) {
                    res.result.diskInfo.cSize = XmlParserUtil.converLong(p.nextText());
                } else if ("oSize".equals(name) && res.result.diskInfo != null) {
                    res.result.diskInfo.oSize = XmlParserUtil.converLong(p.nextText());
                } else if ("sz".equals(name) && res.result.diskInfo != null) {
                    res.result.diskInfo.sz = XmlParserUtil.converLong(p.nextText());
                } else if ("upld".equals(name)) {
                    res.result.upld = new Upld();
                } else if ("uploadTaskID".equals(name) && res.result.upld != null) {
                    res.result.upld.uploadTaskID = p.nextText();
                } else if ("redirectionUrl".equals(name) && res.result.upld != null) {
                    res.result.upld.redirectionUrl = p.nextText();
                } else if ("newContentIDList".equals(name) && res.result.upld != null) {
                    res.result.upld.newContentIDList = new NewContentIDList();
                    // The length attribute is copied as sent, not counted from the entries; a
                    // missing one reads 0.
                    res.result.upld.newContentIDList.length = XmlParserUtil.converInt(p.getAttributeValue(null, "length"));
                    res.result.upld.newContentIDList.list = new ArrayList<NewContent>();
                } else if ("newContent".equals(name) && res.result.upld != null && res.result.upld.newContentIDList != null) {
                    // Kept in content so the following contentID and contentName fill this entry.
                    content = new NewContent();
                    res.result.upld.newContentIDList.list.add(content);
                } else if ("contentID".equals(name) && content != null) {
                    content.contentID = p.nextText();
                } else if ("contentName".equals(name) && content != null) {
                    content.contentName = p.nextText();
                }
            }
            return res;
        } catch (Exception e) {
            // Wrapping keeps the cause while the method declares no checked exception.
            throw new IllegalArgumentException("bad addMsg reply", e);
        }
    }
}
