package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

@Root(name = "catalogID",strict=false)
public class CatalogID {
	
	/**
	 * The field and its root element are both named catalogID.
	 */
	@Element(name = "catalogID",required = false)
	public String catalogID;

	@Override
	public String toString() {
		return "CatalogID [catalogID=" + catalogID + "]";
	}

	

}
