/*
 * Wraps the array of catalog nodes returned in the multi-catalog creation reply, and skips unknown
 * child nodes.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogNode;

import java.util.Arrays;

@Root(name = "creatMultiCatalogRes", strict = false)
public class CreatMultiCatalogRes {

    /**
     * Stays null when the ctlgNodeList element is absent; toString then prints null through
     * Arrays.toString.
     */
    @ElementArray(required = false, name = "ctlgNodeList")
    public CatalogNode[] ctlgNodeList;

    @Override
    public String toString() {
        return "CreatMultiCatalogRes [creatMultiCatalogRes=" + Arrays.toString(ctlgNodeList) + "]";
    }
}
