/*
 * Parses a disk information response into GetDiskInfoOutput, reading the result code and the free
 * and total disk sizes. The output and the current DiskInfo are held in instance fields, so one
 * parser instance carries state between calls, and calls sharing an instance share those fields.
 * Empty input returns null without parsing. Unlike the parsers that return null on error, an
 * exception here is logged and the partly filled output is still returned.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.mcs.cloud.file.data.DiskInfo;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoOutput;
import com.huawei.tep.utils.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetDiskInfoOutputParser extends AbstractXmlPullParser<GetDiskInfoOutput> {

    private static final String TAG = GetDiskInfoOutputParser.class.getSimpleName();

    private static final String DISKINFO = "diskInfo";
    private static final String FREEDISKSIZE = "freeDiskSize";
    private static final String DISKSIZE = "diskSize";

    /**
     * Set when a diskInfo tag opens, and used by the size branches as the target object. It is not
     * cleared at the start of parseXmlString.
     */
    private DiskInfo diskInfo;
    private GetDiskInfoOutput getDiskInfoOutput;

    @Override
    public GetDiskInfoOutput parseXmlString(String xmlString) {
        try {
            // TextUtils.isEmpty covers both null and the empty string.
            if(TextUtils.isEmpty(xmlString)){
                return null;
            }
            getDiskInfoOutput = new GetDiskInfoOutput();
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlString));
            int type = parser.getEventType();
            Logger.d(TAG, "start parse");
            while (XmlPullParser.END_DOCUMENT != type) {
                // For events other than start and end tags, getName gives null, which matches none
                // of the tag checks.
                String tagName = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("result".equals(tagName)) {
                            getDiskInfoOutput.resultCode = XmlParserUtil.converInt(parser.getAttributeValue(null,
                                    "resultCode"));
                        } else if (DISKINFO.equals(tagName)) {
                            diskInfo = new DiskInfo();
                            getDiskInfoOutput.diskInfo = diskInfo;
                        } else if (FREEDISKSIZE.equals(tagName) && null != diskInfo) {
                            // Sizes are converted as long values, so sizes beyond the int range
                            // still fit.
                            diskInfo.freeDiskSize = XmlParserUtil.converLong(parser.nextText());
                        } else if (DISKSIZE.equals(tagName) && null != diskInfo) {
                            diskInfo.diskSize = XmlParserUtil.converLong(parser.nextText());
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

        // Reached both after a full parse and after an exception, so callers can receive a partly
        // filled object.
        return getDiskInfoOutput;
    }

}
