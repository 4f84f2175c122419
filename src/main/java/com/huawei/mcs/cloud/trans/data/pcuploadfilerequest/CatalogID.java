/*
 * Wraps one catalogID element nested inside an element of the same name. It is the entry type of
 * CatalogIDList.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "catalogID",strict=false)
public class CatalogID {
	
	@Element(name = "catalogID",required = false)
	public String catalogID;

	@Override
	public String toString() {
		return "CatalogID [catalogID=" + catalogID + "]";
	}

	

}
