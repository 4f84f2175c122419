/*
 * Holds the folders and files a details reply lists, as arrays read from catalogInfoList and
 * contentInfoList. Either array stays null when the reply lacks that list.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * The folders and files found.
 */
@Root(name = "multiGetCatalogInfosRes", strict = false)
public class MultiGetCatalogInfosRes {
    @ElementArray(name = "catalogInfoList", entry = "catalogInfo", required = false)
    public CatalogInfo[] catalogInfoList;

    @ElementArray(name = "contentInfoList", entry = "contentInfo", required = false)
    public ContentInfo[] contentInfoList;
}
