/*
 * Describes one product: id, title, brand, category, price, stock, image, link and description,
 * all held as strings behind plain accessors. Values are stored exactly as passed, with no
 * parsing, trimming or validation.
 */
package com.melrolix.gxmobile.entity;

public class ProductInfo {
    private String productTitle;
    /**
     * Held as text, so no numeric format, currency or range is checked; parse it before comparing
     * or totalling.
     */
    private String productPrice;
    private String productId;
    private String productImage;
    /**
     * A plain string with no link format check.
     */
    private String productUrl;
    private String productDesc;
    /**
     * Also text, so a stock of 10 is held as the string "10" and must be parsed before counting.
     */
    private String productStock;
    private String productBrand;
    private String productCategory;

    public void setProductCategory(String v) { this.productCategory = v; }
    public String getProductCategory() { return productCategory; }

    public String getProductBrand() { return productBrand; }
    public void setProductBrand(String v) { this.productBrand = v; }

    public String getProductId() { return productId; }
    public void setProductId(String v) { this.productId = v; }

    public String getProductTitle() { return productTitle; }
    public void setProductTitle(String v) { this.productTitle = v; }

    public String getProductPrice() { return productPrice; }
    public void setProductPrice(String v) { this.productPrice = v; }

    public String getProductStock() { return productStock; }
    public void setProductStock(String v) { this.productStock = v; }

    public String getProductImage() { return productImage; }
    public void setProductImage(String v) { this.productImage = v; }

    public String getProductUrl() { return productUrl; }
    public void setProductUrl(String v) { this.productUrl = v; }

    public void setProductDesc(String v) { this.productDesc = v; }
}
