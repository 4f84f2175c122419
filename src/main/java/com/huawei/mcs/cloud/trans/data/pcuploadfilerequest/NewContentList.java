/*
 * Binds a newContentIDList element to a declared length and an inline list of NewContent entries.
 * Unknown children are skipped.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.trans.data.NewContent;

import java.util.List;

@Root(name = "newContentIDList",strict=false)
public class NewContentList {
	/**
	 * A mandatory attribute. The count is stored as sent and never compared with list.size().
	 */
	@Attribute(name = "length")
	public int length;

	@ElementList(entry = "newContent",inline=true,required = false)
	public List<NewContent> list;

	@Override
	public String toString() {
		return "NewContentList [length=" + length + ", list=" + list + "]";
	}

}
