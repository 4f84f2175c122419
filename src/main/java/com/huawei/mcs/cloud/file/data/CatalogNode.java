/*
 * A folder tree the server returns after creating folders. Simple XML fills the nested
 * ctlgNodeList, and FileNodeUtil.parseCatalogNodeList2FileNode flattens it depth-first.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * A folder the server created, with the folders created under it.
 */
@Root(name = "catalogNode", strict = false)
public class CatalogNode {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    /**
     * Null when the element is absent, which is where the flattening recursion stops.
     */
    @ElementArray(name = "ctlgNodeList", required = false)
    public CatalogNode[] ctlgNodeList;

    @Override
    public String toString() {
        // Arrays.toString calls each child's toString, so the whole subtree is printed.
        return "CatalogNode [catalogID=" + catalogID + ", catalogName=" + catalogName + ", ctlgNodeList="
                + Arrays.toString(ctlgNodeList) + "]";
    }
}
