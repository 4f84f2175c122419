/*
 * Wraps a single ItemInfo list, stored by reference and null until setItems is called.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class ItemHolder {
    private List<ItemInfo> items;

    public List<ItemInfo> getItems() { return items; }
    public void setItems(List<ItemInfo> v) { this.items = v; }
}
