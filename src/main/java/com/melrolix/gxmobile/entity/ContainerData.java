/*
 * Pairs a flat ItemInfo list with a list of GroupData, each of which holds its own items. Both
 * fields start null and are stored by reference.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class ContainerData {
    private List<ItemInfo> items;
    private List<GroupData> groups;
    public void setItems(List<ItemInfo> v) { this.items = v; }
    public List<ItemInfo> getItems() { return items; }
    public List<GroupData> getGroups() { return groups; }
    public void setGroups(List<GroupData> v) { this.groups = v; }
}
