/*
 * Holds one detail record: id, title, content and author text, plus related ItemInfo entries.
 * BranchData keeps a list of these as its branch groups.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class DetailData {
    private String detailTitle;
    private String detailId;
    /**
     * Stored by reference from setRelatedItems and null until that setter runs.
     */
    private List<ItemInfo> relatedItems;
    private String detailContent;
    private String detailAuthor;

    public void setDetailId(String v) { this.detailId = v; }
    public void setRelatedItems(List<ItemInfo> v) { this.relatedItems = v; }
    public void setDetailTitle(String v) { this.detailTitle = v; }
    public void setDetailContent(String v) { this.detailContent = v; }
    public void setDetailAuthor(String v) { this.detailAuthor = v; }
    public String getDetailId() { return detailId; }
    public List<ItemInfo> getRelatedItems() { return relatedItems; }
    public String getDetailAuthor() { return detailAuthor; }

}
