/*
 * Result set of outgoing links: a length attribute plus getOutLinkResOne entries placed directly
 * under this element, not inside a wrapper.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;

import java.util.List;

@Root(name = "getOutLinkResSet", strict = false)
public class GetOutLinkResSet {
	/**
	 * Without required=false Simple XML treats this attribute as mandatory, so reading fails when
	 * it is missing.
	 */
	@Attribute(name = "length")
	public int length;

	@ElementList(entry = "getOutLinkResOne", inline = true, required = false)
	public List<GetOutLinkResOne> getOutLinkResOne;

	@Override
	public String toString() {
		return "GetOutLinkResSet [length=" + length + " ," + "list=" + getOutLinkResOne + "]";
	}

}
