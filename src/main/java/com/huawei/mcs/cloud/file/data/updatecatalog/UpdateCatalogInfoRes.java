/*
 * Reply to a catalog update, bound by Simple XML. It maps a resultCode attribute and a nested
 * updateCatalogInfoRes element, and ignores unknown content because strict is off.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UpdateCatalogInfoRes {
	
	@Attribute(name = "resultCode", required = false)
	public int resultCode;
	
	@Element(name = "updateCatalogInfoRes", required = false)
	public UpdateCatalogInfoResult result;

	@Override
	public String toString() {
		return "UpdateCatalogInfoRes [resultCode=" + resultCode + ", result=" + result + "]";
	}
}
