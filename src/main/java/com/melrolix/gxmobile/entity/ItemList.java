/*
 * Accumulates ItemInfo entries in call order. The constructor creates the list, so getItems never
 * returns null.
 */
package com.melrolix.gxmobile.entity;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    private List<ItemInfo> items;

    public ItemList() {
        this.items = new ArrayList<>();
    }

    public List<ItemInfo> getItems() { return items; }
    public void addItem(ItemInfo item) { this.items.add(item); }
}
