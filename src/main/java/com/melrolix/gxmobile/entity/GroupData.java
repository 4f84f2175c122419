/*
 * Describes one display group: title, subtitle, description, image, link and code, plus the
 * ItemInfo entries inside it. ContainerData keeps a list of these groups.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class GroupData {
    /**
     * Holds the list passed to setGroupItems by reference, so this object and the caller share it.
     * It stays null when no setter call has run.
     */
    private List<ItemInfo> groupItems;
    private String groupUrl;
    private String groupDesc;
    private String groupTitle;
    private String groupImage;
    private String groupCode;
    private String groupSubtitle;

    public void setGroupUrl(String v) { this.groupUrl = v; }
    public String getGroupUrl() { return groupUrl; }
    public void setGroupItems(List<ItemInfo> v) { this.groupItems = v; }
    public void setGroupDesc(String v) { this.groupDesc = v; }
    public String getGroupDesc() { return groupDesc; }
    public void setGroupTitle(String v) { this.groupTitle = v; }
    public String getGroupTitle() { return groupTitle; }
    public void setGroupImage(String v) { this.groupImage = v; }
    public String getGroupImage() { return groupImage; }
    public void setGroupSubtitle(String v) { this.groupSubtitle = v; }
    public List<ItemInfo> getGroupItems() { return groupItems; }
    public void setGroupCode(String v) { this.groupCode = v; }
}
