/*
 * Stores ItemInfo entries as rows of lists; nothing requires the rows to be of equal length.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class ItemMatrix {
    private List<List<ItemInfo>> rows;

    public List<List<ItemInfo>> getRows() { return rows; }
    public void setRows(List<List<ItemInfo>> v) { this.rows = v; }

}
