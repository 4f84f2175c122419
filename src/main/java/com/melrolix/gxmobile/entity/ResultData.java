/*
 * Bundles a result's ItemInfo list with a list of BranchData, each branch carrying its own related
 * items and groups.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class ResultData {
    private List<ItemInfo> items;
    private List<BranchData> branches;

    public List<ItemInfo> getItems() { return items; }
    public void setItems(List<ItemInfo> v) { this.items = v; }
    public List<BranchData> getBranches() { return branches; }
    public void setBranches(List<BranchData> v) { this.branches = v; }
}
