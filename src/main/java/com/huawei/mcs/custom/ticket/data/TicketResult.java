/*
 * Maps the response root of a ticket reply into msg, error_code and the nested data element;
 * strict = false lets unknown elements pass without failing the parse.
 */
package com.huawei.mcs.custom.ticket.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @Title: TicketResult {@value <response>...</response>}
 *
 */
@Root(name = "response", strict = false)
public class TicketResult {
    @Element(name = "msg", required = false)
    public String msg;
    @Element(name = "error_code", required = false)
    public String errorCode;
    @Element(name = "data", required = false)
    public TicketData data;
}
