/*
 * Carries one generic display item as strings: title, subtitle, caption, summary and content text,
 * media and link fields, price and stock, rank and kind, author and date, plus a visibility flag.
 * The other entity classes use it as the element type of their item lists. Every String field
 * starts null and accepts any text, and no getter or setter converts or checks a value.
 */
package com.melrolix.gxmobile.entity;

import java.io.Serializable;

/**
 * Uses Java's default serialized form, so adding, removing or retyping a field changes that form,
 * and instances serialized earlier may then fail to read back.
 */
public class ItemInfo implements Serializable {
    private String remark;
    private String rank;
    private String kind;
    private String caption;
    private String summary;
    private String label;
    private String tag;
    private String value;
    private String code;
    private String note;
    private String extra;
    private String target;
    private String type;
    private String link;
    private String title;
    private String subtitle;
    /**
     * The date stays plain text; no format is parsed or checked here.
     */
    private String date;
    private String url;
    private String image;
    /**
     * Price and stock are kept as text, so no numeric format or range is enforced; parse them
     * before doing arithmetic.
     */
    private String price;
    private String stock;
    private String icon;
    private String content;
    private String author;
    /**
     * A boolean defaults to false while the String fields default to null, so an item never passed
     * to setVisible(true) reads false.
     */
    private boolean visible;

    public String getRemark() { return remark; }
    public void setRemark(String v) { this.remark = v; }

    public String getPrice() { return price; }
    public void setPrice(String v) { this.price = v; }
    public String getStock() { return stock; }
    public void setStock(String v) { this.stock = v; }

    public void setRank(String v) { this.rank = v; }
    public String getRank() { return rank; }
    public void setKind(String v) { this.kind = v; }
    public String getKind() { return kind; }

    public void setCaption(String v) { this.caption = v; }
    public String getCaption() { return caption; }

    public void setSummary(String v) { this.summary = v; }
    public String getSummary() { return summary; }

    public void setLabel(String v) { this.label = v; }
    public String getLabel() { return label; }

    public void setTag(String v) { this.tag = v; }

    public void setValue(String v) { this.value = v; }
    public String getValue() { return value; }

    public void setCode(String v) { this.code = v; }
    public String getCode() { return code; }

    public void setNote(String v) { this.note = v; }
    public String getNote() { return note; }

    public void setExtra(String v) { this.extra = v; }

    public String getTarget() { return target; }
    public void setTarget(String v) { this.target = v; }

    public String getType() { return type; }
    public void setType(String v) { this.type = v; }

    public String getLink() { return link; }
    public void setLink(String v) { this.link = v; }

    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String v) { this.subtitle = v; }

    public String getContent() { return content; }
    public void setContent(String v) { this.content = v; }

    public String getAuthor() { return author; }
    public void setAuthor(String v) { this.author = v; }

    public String getDate() { return date; }
    public void setDate(String v) { this.date = v; }

    public boolean getVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }

    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }

    public String getImage() { return image; }
    public void setImage(String v) { this.image = v; }

    public String getIcon() { return icon; }
    public void setIcon(String v) { this.icon = v; }

}
