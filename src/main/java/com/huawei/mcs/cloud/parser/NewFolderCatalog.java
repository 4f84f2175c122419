/*
 * Parses a folder creation response into NewFolderCatalogBean, taking the resultCode attribute and
 * the text of the catalogID, catalogName and path elements. The bean is created before parsing
 * starts, so a document without these tags still yields a bean with default fields. Any throwable
 * is printed and null is returned instead.
 */
package com.huawei.mcs.cloud.parser;

import android.text.TextUtils;

import com.huawei.tep.utils.StringUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewFolderCatalog extends AbstractXmlPullParser<NewFolderCatalogBean> {

    private static String TAG = "NewFolderCatalog";

    @Override
    public NewFolderCatalogBean parseXmlString(String xmlString) {
        try {

            // Created before the loop rather than on the document start event, so it never depends
            // on that event arriving.
            NewFolderCatalogBean catalogOutputResp = new NewFolderCatalogBean();
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = xmlPullParser.getName();

                        if (TextUtils.equals(name, "result")) {
                            String resultCode = xmlPullParser.getAttributeValue(null, "resultCode");
                            // An absent or empty attribute leaves resultCode untouched.
                            if (!StringUtil.isNullOrEmpty(resultCode)) {
                                catalogOutputResp.resultCode = XmlParserUtil.converInt(resultCode);
                            }
                        } else if (TextUtils.equals(name, "catalogID")) {
                            // nextText reads the element's text. If a tag repeats, the last value
                            // wins.
                            catalogOutputResp.catalogID = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "catalogName")) {
                            catalogOutputResp.catalogName = xmlPullParser.nextText();
                        } else if (TextUtils.equals(name, "path")) {
                            catalogOutputResp.path = xmlPullParser.nextText();
                        }

                        break;

                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

            return catalogOutputResp;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached only through the catch block, because a successful parse returns inside the try.
        return null;
    }
}
