/*
 * Catalog update details bound from updateCatalogInfoRes. Absent elements leave dirEtag 0 and
 * catalogName null.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateCatalogInfoRes", strict = false)
public class UpdateCatalogInfoResult {
	@Element(name = "dirEtag", required = false)
	public long dirEtag;
	
	@Element(name = "catalogName", required = false)
	public String catalogName;

	@Override
	public String toString() {
		return "UpdateCatalogInfoResult [dirEtag=" + dirEtag + ", catalogName=" + catalogName + "]";
	}
	
}
