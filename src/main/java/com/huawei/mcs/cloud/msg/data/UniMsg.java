/*
 * Carries one message record that can be filled in two ways: Simple XML binds it from the
 * annotations, and parseXml fills the same fields by walking a KXmlParser event by event. parseXml
 * reads each known child's text into its field, turning numeric ones into ints through
 * XmlParserUtil.converInt. It hands each child of ctnLst to MsgCtn.parseXml, which walks the same
 * way and returns with the parser on that child's end tag. Both paths key on the same element
 * names, so a new field needs an annotation and a parseXml branch to be read by either.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.parser.XmlParserUtil;
import org.kxml2.io.KXmlParser;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;

@Root(strict = false)
public class UniMsg
{
    @Element(name = "msgID", required = false)
    public String msgID;
    
    @Element(name = "oID", required = false)
    public String oID;
    
    @Element(name = "usr", required = false)
    public String usr;
    
    @Element(name = "rcv", required = false)
    public String rcv;
    
    @Element(name = "snd", required = false)
    public String snd;
    
    @Element(name = "ttl", required = false)
    public String ttl;
    
    @Element(name = "ttlType", required = false)
    public int ttlType;
    
    @Element(name = "mType", required = false)
    public int mType;
    
    @Element(name = "drct", required = false)
    public int drct;
    
    @Element(name = "lType", required = false)
    public int lType;
    
    @Element(name = "t", required = false)
    public String t;
    
    @Element(name = "sz", required = false)
    public int sz;
    
    @Element(name = "osz", required = false)
    public int osz;
    
    @Element(name = "flt", required = false)
    public int flt;
    
    @Element(name = "cc", required = false)
    public String cc;
    
    @Element(name = "bcc", required = false)
    public String bcc;
    
    @Element(name = "ctlg", required = false)
    public String ctlg;
    
    @Element(name = "txt", required = false)
    public String txt;
    
    @Element(name = "txtType", required = false)
    public int txtType;
    
    @Element(name = "mCls", required = false)
    public String mCls;
    
    @Element(name = "mdType", required = false)
    public String mdType;
    
    @Element(name = "pID", required = false)
    public String pID;
    
    @Element(name = "impt", required = false)
    public int impt;
    
    @Element(name = "dFlg", required = false)
    public int dFlg;
    
    @Element(name = "rdFlg", required = false)
    public int rdFlg;
    
    @Element(name = "rpFlg", required = false)
    public int rpFlg;
    
    @Element(name = "state", required = false)
    public int state;
    
    @Element(name = "fwdFlg", required = false)
    public int fwdFlg;
    
    @Element(name = "cmnt", required = false)
    public String cmnt;
    
    @Element(name = "cNum", required = false)
    public int cNum;
    
    @Element(name = "attachInfo", required = false)
    public String attachInfo;
    
    /**
     * Left null when ctnLst is absent, while parseXml turns an empty <ctnLst/> into a zero-length
     * array, since kxml reports it as a start tag followed at once by its end tag.
     */
    @ElementArray(name = "ctnLst", required = false)
    public MsgCtn[] ctnLst;
    
    @Element(name = "duration", required = false)
    public int duration;
    
    @Element(name = "channel", required = false)
    public String channel;
    
    @Element(name = "extInfo", required = false)
    public String extInfo;

    @Override
    public String toString()
    {
        return "UniMsg [msgID=" + msgID + ", oID=" + oID + ", usr=" + usr + ", rcv=" + rcv + ", snd=" + snd + ", ttl="
                + ttl + ", mType=" + mType + ", drct=" + drct + ", lType=" + lType + ", t=" + t + ", sz=" + sz
                + ", osz=" + osz + ", flt=" + flt + ", cc=" + cc + ", bcc=" + bcc + ", ctlg=" + ctlg + ", txt=" + txt
                + ", txtType=" + txtType + ", mCls=" + mCls + ", mdType=" + mdType + ", pID=" + pID + ", impt=" + impt
                + ", dFlg=" + dFlg + ", rdFlg=" + rdFlg + ", rpFlg=" + rpFlg + ", state=" + state + ", fwdFlg="
                + fwdFlg + ", cmnt=" + cmnt + ", cNum=" + cNum + ", attachInfo=" + attachInfo + ", ctnLst="
                + Arrays.toString(ctnLst) + ", duration=" + duration + ", channel=" + channel 
                + ", extInfo=" + extInfo + "]";
    }
    
    //手动解析xml，直到遇到名为start的结束标签
    @SneakyThrows
    public void parseXml(KXmlParser parser, String start)
    {
        // The parser must sit on or inside the element named start. The loop reads the current
        // event before advancing, so that element's own start tag is seen first and is stepped
        // past when no field branch matches its name.
        boolean wantLoop = true;
        
        while (wantLoop)
        {
            // Event codes are the XmlPullParser constants, 2 for START_TAG and 3 for END_TAG.
            // Text, whitespace and all other events fall to default and are stepped over.
            int tag = parser.getEventType();
            switch (tag)
            {
                case 2: // START_TAG
                    String name = parser.getName();
                    // For each text field, nextText returns the element's text and leaves the
                    // parser on its end tag, which the next() at the bottom steps past. An empty
                    // element such as <cc/> gives "" rather than null. An element holding child
                    // markup makes nextText throw, and @SneakyThrows passes that up unchecked with
                    // the fields read so far already set.
                    if ("msgID".equals(name))
                    {
                        this.msgID = parser.nextText();
                    }
                    else if ("oID".equals(name))
                    {
                        this.oID = parser.nextText();
                    }
                    else if ("usr".equals(name))
                    {
                        this.usr = parser.nextText();
                    }
                    else if ("rcv".equals(name))
                    {
                        this.rcv = parser.nextText();
                    }
                    else if ("snd".equals(name))
                    {
                        this.snd = parser.nextText();
                    }
                    else if ("ttl".equals(name))
                    {
                        this.ttl = parser.nextText();
                    }
                    else if ("ttlType".equals(name))
                    {
                        // Numeric elements pass their raw text to converInt, so
                        // <ttlType>2</ttlType> reaches it as the string "2".
                        this.ttlType = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("mType".equals(name))
                    {
                        this.mType = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("drct".equals(name))
                    {
                        this.drct = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("lType".equals(name))
                    {
                        this.lType = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("t".equals(name))
                    {
                        this.t = parser.nextText();
                    }
                    else if ("sz".equals(name))
                    {
                        this.sz = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("osz".equals(name))
                    {
                        this.osz = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("flt".equals(name))
                    {
                        this.flt = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("cc".equals(name))
                    {
                        this.cc = parser.nextText();
                    }
                    else if ("bcc".equals(name))
                    {
                        this.bcc = parser.nextText();
                    }
                    else if ("ctlg".equals(name))
                    {
                        this.ctlg = parser.nextText();
                    }
                    else if ("txt".equals(name))
                    {
                        this.txt = parser.nextText();
                    }
                    else if ("txtType".equals(name))
                    {
                        this.txtType = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("mCls".equals(name))
                    {
                        this.mCls = parser.nextText();
                    }
                    else if ("mdType".equals(name))
                    {
                        this.mdType = parser.nextText();
                    }
                    else if ("pID".equals(name))
                    {
                        this.pID = parser.nextText();
                    }
                    else if ("impt".equals(name))
                    {
                        this.impt = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("dFlg".equals(name))
                    {
                        this.dFlg = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("rdFlg".equals(name))
                    {
                        this.rdFlg = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("rpFlg".equals(name))
                    {
                        this.rpFlg = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("state".equals(name))
                    {
                        this.state = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("fwdFlg".equals(name))
                    {
                        this.fwdFlg = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("cmnt".equals(name))
                    {
                        this.cmnt = parser.nextText();
                    }
                    else if ("cNum".equals(name))
                    {
                        this.cNum = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("attachInfo".equals(name))
                    {
                        this.attachInfo = parser.nextText();
                    }
                    else if ("ctnLst".equals(name))
                    {
                        // Each child of ctnLst is one MsgCtn; the loop stops on </ctnLst>, which
                        // the next() at the bottom then skips.
                        ArrayList<MsgCtn> ctns = new ArrayList<MsgCtn>();
                        // next() runs before each test, so the <ctnLst> start tag itself is never
                        // handed to MsgCtn.
                        while (!(parser.next() == 3 && "ctnLst".equals(parser.getName())))
                        {
                            // Only start tags begin a MsgCtn, and whitespace text between children
                            // is passed over. Each MsgCtn is given its child's own name, so it
                            // returns on that child's end tag, and the next() in the condition
                            // moves past it.
                            if (parser.getEventType() == 2)
                            {
                                MsgCtn ctn = new MsgCtn();
                                ctn.parseXml(parser, parser.getName());
                                ctns.add(ctn);
                            }
                        }
                        // For example, <ctnLst><c><sn>1</sn></c><c><sn>2</sn></c></ctnLst> yields
                        // two MsgCtn with sn 1 and 2, in document order.
                        this.ctnLst = ctns.toArray(new MsgCtn[ctns.size()]);
                    }
                    else if ("duration".equals(name))
                    {
                        this.duration = XmlParserUtil.converInt(parser.nextText());
                    }
                    else if ("channel".equals(name))
                    {
                        this.channel = parser.nextText();
                    }
                    else if("extInfo".equals(name))
                    {
                        this.extInfo = parser.nextText();
                    }
                    // Start tags with no branch fall through here, so the loop walks into their
                    // children too. A nested element named like a field, such as txt inside an
                    // unknown element, still sets that field.
                    break;
                // Any end tag carrying the name start ends the loop, including one from a nested
                // element of the same name. The parser is then left on that tag without advancing,
                // so the caller moves on from there.
                case 3: // END_TAG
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
