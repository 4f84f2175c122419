/*
 * Collects the values that describe a page request and its display. Id, token, index and size
 * serve paging, and the remaining strings hold title, label, subtitle, url, image, description,
 * footer, note, keyword, category, source and extra text. Each field is written through a setter,
 * and most also have a getter.
 */
package com.melrolix.gxmobile.entity;

public class PageParams {

    /**
     * pageId and pageToken have no initializer and start null, while every other String field
     * starts as the empty string. Callers can therefore use those other fields without a null
     * check until a setter stores null.
     */
    private String pageId;
    private String pageTitle = "";
    /**
     * Both int fields default to 0 and no range is checked, so a zero or negative index or size is
     * stored exactly as given.
     */
    private int pageIndex;
    private String pageLabel = "";
    private String pageSubtitle = "";
    private String pageToken;
    private String pageUrl = "";
    private int pageSize;
    private String pageImage = "";
    private String pageDesc = "";
    private String pageFooter = "";
    private String pageNote = "";
    private String pageKeyword = "";
    private String pageCategory = "";
    private String pageSource = "";
    private String pageExtra = "";

    /**
     * Setters accept null and overwrite the empty-string default, after which the matching getter
     * returns null.
     */
    public void setPageLabel(String v) { this.pageLabel = v; }
    public String getPageLabel() { return pageLabel; }
    public String getPageKeyword() { return pageKeyword; }
    public void setPageKeyword(String v) { this.pageKeyword = v; }
    public String getPageCategory() { return pageCategory; }
    public void setPageCategory(String v) { this.pageCategory = v; }
    public String getPageSource() { return pageSource; }
    public void setPageSource(String v) { this.pageSource = v; }
    public String getPageExtra() { return pageExtra; }
    public void setPageExtra(String v) { this.pageExtra = v; }
    public void setPageTitle(String v) { this.pageTitle = v; }
    public String getPageSubtitle() { return pageSubtitle; }
    public void setPageSubtitle(String v) { this.pageSubtitle = v; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String v) { this.pageUrl = v; }
    public String getPageImage() { return pageImage; }
    public void setPageImage(String v) { this.pageImage = v; }
    public String getPageDesc() { return pageDesc; }
    public void setPageDesc(String v) { this.pageDesc = v; }
    public String getPageFooter() { return pageFooter; }
    public void setPageFooter(String v) { this.pageFooter = v; }
    public String getPageNote() { return pageNote; }
    public void setPageNote(String v) { this.pageNote = v; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int v) { this.pageIndex = v; }
    public String getPageToken() { return pageToken; }
    public void setPageToken(String v) { this.pageToken = v; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int v) { this.pageSize = v; }
    public void setPageId(String v) { this.pageId = v; }
}
