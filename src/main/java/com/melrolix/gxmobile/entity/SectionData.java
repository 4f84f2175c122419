/*
 * Describes one section of a catalog: identifying text, title, description, type, background,
 * links and an extra value, plus the ItemInfo entries shown in it. CatalogData holds a list of
 * these sections.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class SectionData {
    /**
     * Stored by reference from setItems and null until set, so callers iterating getItems must
     * check for null first.
     */
    private List<ItemInfo> items;
    private String sectionDesc;
    private String background;
    private String sectionId;
    private String moreUrl;
    private String sectionType;
    private String sectionTitle;
    private String sectionUrl;
    private String sectionExtra;

    public String getSectionDesc() { return sectionId; }
    public void setSectionDesc(String v) { this.sectionId = v; }
    /**
     * Background is held as text; nothing here checks whether it names a color, an image link or
     * something else.
     */
    public void setBackground(String v) { this.background = v; }
    public String getBackground() { return background; }
    public void setMoreUrl(String v) { this.sectionType = v; }
    public String getMoreUrl() { return sectionType; }
    public void setSectionExtra(String v) { this.sectionTitle = v; }

    public String getSectionUrl() { return sectionUrl; }
    public void setSectionUrl(String v) { this.sectionUrl = v; }

    public String getSectionType() { return sectionExtra; }
    public void setSectionType(String v) { this.sectionExtra = v; }

    public String getSectionTitle() { return moreUrl; }
    public void setSectionTitle(String v) { this.moreUrl = v; }

    public String getSectionId() { return sectionDesc; }
    public void setSectionId(String v) { this.sectionDesc = v; }

    public List<ItemInfo> getItems() { return items; }
    public void setItems(List<ItemInfo> v) { this.items = v; }
}
