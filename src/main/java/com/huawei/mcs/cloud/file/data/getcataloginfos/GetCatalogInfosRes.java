/*
 * Holds the catalog records of a catalog-info reply as an array read from the catalogInfoList
 * element; the array stays null when that element is absent.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

@Root(name = "getCatalogInfosRes", strict = false)
public class GetCatalogInfosRes {

    @ElementArray(required = false)
    public CatalogInfo[] catalogInfoList;
}
