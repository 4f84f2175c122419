/*
 * Reads only the resultCode attribute of the result element from a virtual directory management
 * response into MgtVirDirOutput, and ignores every other tag. The output is held in an instance
 * field. Empty input returns null. A parse error is logged, and the output, filled or not, is
 * still returned.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.tep.utils.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MgtVirDirOutputParser extends AbstractXmlPullParser<MgtVirDirOutput> {

    private static final String TAG = MgtVirDirOutputParser.class.getSimpleName();

    /**
     * Replaced with a new object on each call with non-empty input, and returned at the end.
     */
    private MgtVirDirOutput mgtVirDirOutput;

    @Override
    public MgtVirDirOutput parseXmlString(String xmlString) {
        try {
            // Null and empty strings both return null before any parser is made.
            if(TextUtils.isEmpty(xmlString)){
                return null;
            }
            mgtVirDirOutput = new MgtVirDirOutput();
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlString));
            int type = parser.getEventType();
            Logger.d(TAG, "start parse");
            while (XmlPullParser.END_DOCUMENT != type) {
                String tagName = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("result".equals(tagName)) {
                            // If several result tags appear, the last one's resultCode is kept.
                            mgtVirDirOutput.resultCode = XmlParserUtil.converInt(parser.getAttributeValue(null,
                                    "resultCode"));
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "parse exception: " + e.getMessage());
        }

        // Returned after an exception too, possibly with resultCode still at its default.
        return mgtVirDirOutput;
    }

}
