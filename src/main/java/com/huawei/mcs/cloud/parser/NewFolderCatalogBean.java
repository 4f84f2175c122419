/*
 * Holds a created folder's result code, ID, name and path, and toString lists all four.
 */
package com.huawei.mcs.cloud.parser;

/**
 * A folder the server created.
 */
public class NewFolderCatalogBean {
    public int resultCode;
    public String catalogID;
    public String catalogName;
    public String path;

    @Override
    public String toString() {
        return "NewFolderCatalogBean [resultCode=" + resultCode + ", catalogID=" + catalogID + ", catalogName="
                + catalogName + ", path=" + path + "]";
    }
}
