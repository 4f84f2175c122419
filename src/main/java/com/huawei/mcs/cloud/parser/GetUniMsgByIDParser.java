/*
 * Parses a single message lookup response into GetUniMsgByIDOutput. The nested UniMsgDtlWithAtt,
 * UniMsgDtl and UniMsg objects are created as their tags open. The message body is read by
 * UniMsg's own parseXml from the shared parser. Receipt entries from msgRcvRpt tags inside rcvRpt
 * are gathered in a local list and copied into the detail's rcvRpt array when rcvRpt closes.
 * Nested objects are reached through their parents, so tags must arrive outer to inner. Any
 * throwable gives null.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.mcs.cloud.msg.data.MsgRcvRpt;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.UniMsgDtl;
import com.huawei.mcs.cloud.msg.data.UniMsgDtlWithAtt;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetUniMsgByIDParser extends AbstractXmlPullParser<GetUniMsgByIDOutput> {

    @Override
    public GetUniMsgByIDOutput parseXmlString(String xmlString) {
        try {
            GetUniMsgByIDOutput resp = null;
            KXmlParser xmlPullParser = new KXmlParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            // The current receipt, filled by the rcv and stat tags that follow its msgRcvRpt tag.
            MsgRcvRpt rcvRpt = null;
            List<MsgRcvRpt> rcvRptList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        resp = new GetUniMsgByIDOutput();
                    }
                        break;

                    case XmlPullParser.START_TAG: {

                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "result")) {
                            String resultCode = xmlPullParser.getAttributeValue(null, "resultCode");
                            if (!StringUtil.isNullOrEmpty(resultCode)) {
                                resp.resultCode = XmlParserUtil.converInt(resultCode);
                            }
                        } else if (TextUtils.equals(name, "uniMsgDtlWithAtt")) {
                            // Each level is assigned through its parent, so uniMsgDtlWithAtt must
                            // open before uniMsgDtl, and uniMsgDtl before uniMsg.
                            resp.uniMsgDtlWithAtt = new UniMsgDtlWithAtt();
                        } else if (TextUtils.equals(name, "uniMsgDtl")) {
                            resp.uniMsgDtlWithAtt.uniMsgDtl = new UniMsgDtl();
                        } else if (TextUtils.equals(name, "uniMsg")) {
                            resp.uniMsgDtlWithAtt.uniMsgDtl.uniMsg = new UniMsg();
                            resp.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.parseXml(xmlPullParser, name);
                        } else if (TextUtils.equals(name, "rcvRpt")) {
                            rcvRptList = new ArrayList<>();
                        } else if (TextUtils.equals(name, "msgRcvRpt")) {
                            rcvRpt = new MsgRcvRpt();
                            // The receipt is added to the list first and filled afterwards by its
                            // children. Without a preceding rcvRpt tag it is created but collected
                            // nowhere.
                            if (rcvRptList != null) {
                                rcvRptList.add(rcvRpt);
                            }
                        } else if (TextUtils.equals(name, "rcv")) {
                            rcvRpt.rcv = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "stat")) {
                            // stat is stored as an int via converInt, while rcv stays text.
                            rcvRpt.stat = XmlParserUtil.converInt(xmlPullParser.nextText());
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String name = xmlPullParser.getName();
                        if (TextUtils.equals(name, "rcvRpt")) {
                            if (rcvRptList != null) {
                                // The array is sized to the list so toArray fills it in place. For
                                // example, two msgRcvRpt entries give an array of length 2 in
                                // document order.
                                resp.uniMsgDtlWithAtt.uniMsgDtl.rcvRpt = new MsgRcvRpt[rcvRptList.size()];
                                resp.uniMsgDtlWithAtt.uniMsgDtl.rcvRpt = rcvRptList.toArray(resp.uniMsgDtlWithAtt.uniMsgDtl.rcvRpt);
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
