/*
 * Holds the exif createTime of a cloud item and converts it to and from XML. pack writes it as an
 * <exif> element with CDATA content. parseXml reads it from a pull parser already positioned
 * inside the element. Simple XML annotations map the same field for framework-driven parsing.
 */
package com.huawei.mcs.cloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import org.kxml2.io.KXmlParser;
import lombok.SneakyThrows;

import java.io.Serializable;

@Root(name = "exif", strict = false)
public class Exif extends McsInput implements Serializable {
    @Element(name = "createTime", required = false)
    public String createTime;

    private void checkInput() {
    }

    @Override
    public String pack() {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<exif>");
        // A null createTime is written as an empty element, and the value as CDATA.
        sb.append("<createTime>").append(CommonUtil.addCDATA(createTime)).append("</createTime>");
        sb.append("</exif>");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Exif [createTime=" + createTime + "]";
    }

    @SneakyThrows
    public void parseXml(KXmlParser parser, String endName) {
        boolean end = false;
        // Walks parser events until the END_TAG named endName and stops on it without advancing,
        // so the caller resumes at that end tag. Any START_TAG named createTime sets the field
        // from its text, even inside a nested element.
        while (!end) {
            switch (parser.getEventType()) {
                case 2: // START_TAG
                    String name = parser.getName();
                    if ("createTime".equals(name)) {
                        createTime = parser.nextText();
                    }
                    break;
                case 3: // END_TAG
                    String tag = parser.getName();
                    if (tag.equals(endName)) {
                        end = true;
                    }
                    break;
            }
            if (!end)
                parser.next();
        }
    }
}
