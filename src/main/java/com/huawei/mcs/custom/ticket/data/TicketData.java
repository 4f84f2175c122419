/*
 * Holds the data element of a ticket reply as mapped by Simple XML; since no element is required,
 * any of id, st or expires missing from the XML leaves that field null.
 */
package com.huawei.mcs.custom.ticket.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @Title: TicketData assetdata{@value <data><id></id><st></st>
 * <expires></expires></data>}
 *
 */
@Root(name = "data", strict = false)
public class TicketData {
    @Element(name = "expires", required = false)
    public String expires;
    @Element(name = "id", required = false)
    public String id;
    @Element(name = "st", required = false)
    public String st;
}
