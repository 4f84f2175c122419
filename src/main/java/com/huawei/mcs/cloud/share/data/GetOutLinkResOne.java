/*
 * Maps one getOutLinkResOne element of a share-link reply onto three string fields through Simple
 * XML; strict = false lets the parser skip any element this class does not declare.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One share link made: its ID, address, and short address.
 */
@Root(name = "getOutLinkResOne", strict = false)
public class GetOutLinkResOne {
    /**
     * required = false lets a reply without this element parse, leaving the field null; the two
     * fields below behave the same.
     */
    @Element(name = "linkID", required = false)
    public String linkID;

    @Element(name = "linkUrl", required = false)
    public String linkUrl;

    @Element(name = "linkUrlMin", required = false)
    public String linkUrlMin;

    @Override
    public String toString() {
        return "GetOutLinkResOne [linkID=" + linkID + ", linkUrl=" + linkUrl + ", linkUrlMin=" + linkUrlMin + "]";
    }
}
