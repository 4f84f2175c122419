/*
 * Describes one content item of a message, filled either by Simple XML from its annotations or by
 * parseXml, which UniMsg calls for each child of a ctnLst element. parseXml walks KXmlParser
 * events starting from the current one. It copies the text of each known child into its field,
 * converting numeric ones through XmlParserUtil.converInt. It stops on the end tag whose name
 * equals start and leaves the parser there.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.parser.XmlParserUtil;
import org.kxml2.io.KXmlParser;
import lombok.SneakyThrows;

@Root(strict = false)
public class MsgCtn
{
    @Element(name = "sn", required = false)
    public int sn;
    
    @Element(name = "name", required = false)
    public String name;
    
    @Element(name = "size", required = false)
    public int size;
    
    @Element(name = "type", required = false)
    public int type;
    
    @Element(name = "url", required = false)
    public String url;
    
    @Element(name = "cid", required = false)
    public String cid;
    
    @Element(name = "ctn", required = false)
    public int ctn;

    /**
     * phyFileID
     */
    @Element(name = "phyFileID", required = false)
    public String phyFileID;

    @Override
    public String toString()
    {
        return "MsgCtn [sn=" + sn + ", name=" + name + ", size=" + size + ", type=" + type + ", url=" + url + ", cid="
                + cid + ", ctn=" + ctn + "]";
    }
    
    
    //手动解析xml，直到遇到名为start的结束标签
    @SneakyThrows
    public void parseXml(KXmlParser parser, String start)
    {
        boolean wantLoop = true;
        while (wantLoop)
        {
            // The current event is checked before any next(), so the call may begin on the item's
            // own start tag, which falls through like any unknown tag.
            int tag = parser.getEventType();
            switch (tag)
            {
                case 2: // START_TAG
                    String name = parser.getName();
                    // nextText leaves the parser on the field's end tag, which the next() at the
                    // bottom steps past. An empty element gives "", and an element holding child
                    // markup makes nextText throw, which @SneakyThrows passes up unchecked.
                    if ("sn".equals(name))
                    {
                        this.sn = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("name".equals(name))
                    {
                        this.name = parser.nextText();
                    }
                    else if ("size".equals(name))
                    {
                        this.size = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("type".equals(name))
                    {
                        this.type = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("url".equals(name))
                    {
                        this.url = parser.nextText();
                    }
                    else if ("cid".equals(name))
                    {
                        this.cid = parser.nextText();
                    }
                    else if ("ctn".equals(name))
                    {
                        this.ctn = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("phyFileID".equals(name)){
                        this.phyFileID = parser.nextText();
                    }
                    break;
                case 3: // END_TAG
                    // The parser is not advanced after this match, so UniMsg's loop condition is
                    // what steps past this closing tag.
                    if (parser.getName().equals(start))
                    {
                        wantLoop = false;
                    }
                    break;
                default:
                    break;
            }
            if (wantLoop)
            {
                parser.next();
            }
        }
    }
}
