package com.melrolix.gxmobile.entity;

/**
 * The floating ad button: its image, the page it opens and its position.
 */
public class FloatAdConfig {
    private String imageUrl;
    private String siteUrl;
    private String x;
    private String y;

    public void setImageUrl(String v) { this.imageUrl = v; }
    public void setSiteUrl(String v) { this.siteUrl = v; }
    public void setX(String v) { this.x = v; }
    public void setY(String v) { this.y = v; }
}
