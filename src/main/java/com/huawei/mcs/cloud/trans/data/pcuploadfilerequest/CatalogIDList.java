/*
 * Binds a catalog ID list to a length attribute plus CatalogID entries that sit directly under the
 * root, with no wrapping element.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 新建文件夹后返回catalogIDList
 */
@Root(name = "catalogIDList",strict=false)
public class CatalogIDList {
	/**
	 * Required by default, so parsing fails without it. It is not checked against the size of
	 * list.
	 */
	@Attribute(name = "length")
	public int length;

	@ElementList(entry = "CatalogID",inline=true,required = false)
	public List<CatalogID> list;

	@Override
	public String toString() {
		return "CatalogIDList [length=" + length + ", list=" + list + "]";
	}
	
	
}
