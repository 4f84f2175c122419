/*
 * Groups a catalog's content into four flat ItemInfo lists (top, sale, new and hot) and a list of
 * SectionData. Every field is read and written through its own accessor pair and starts null.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class CatalogData {
    private List<ItemInfo> topItems;
    private List<ItemInfo> saleItems;
    /**
     * Each SectionData carries its own item list, so one item can appear both there and in the
     * flat lists; nothing here removes duplicates.
     */
    private List<SectionData> sections;
    private List<ItemInfo> newItems;
    private List<ItemInfo> hotItems;

    public List<ItemInfo> getTopItems() { return topItems; }
    public void setTopItems(List<ItemInfo> v) { this.topItems = v; }
    public void setSaleItems(List<ItemInfo> v) { this.saleItems = v; }
    public List<ItemInfo> getSaleItems() { return saleItems; }
    public void setSections(List<SectionData> v) { this.sections = v; }
    public List<SectionData> getSections() { return sections; }
    public List<ItemInfo> getNewItems() { return newItems; }
    public void setNewItems(List<ItemInfo> v) { this.newItems = v; }
    public List<ItemInfo> getHotItems() { return hotItems; }
    public void setHotItems(List<ItemInfo> v) { this.hotItems = v; }
}
