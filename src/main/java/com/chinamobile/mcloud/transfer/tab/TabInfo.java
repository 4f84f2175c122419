package com.chinamobile.mcloud.transfer.tab;

/**
 * One tab of a TabIndicator: its id, title, whether it is selected and how many tasks it holds.
 */
public class TabInfo {

    private final int id;
    private final String title;
    private boolean selected;
    private int count;

    public TabInfo(int id, String title, Object tag) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
