/*
 * Bundles five ItemInfo lists for banners, news, recommendations, products and featured entries,
 * each read and written through its own accessor pair.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class ItemGroups {
    /**
     * All five lists start null and are stored by reference, so a caller must set a list before
     * iterating what its getter returns.
     */
    private List<ItemInfo> banners;
    private List<ItemInfo> news;
    private List<ItemInfo> recommends;
    private List<ItemInfo> products;
    private List<ItemInfo> featured;

    public List<ItemInfo> getFeatured() { return banners; }
    public void setFeatured(List<ItemInfo> v) { this.banners = v; }
    public void setRecommends(List<ItemInfo> v) { this.news = v; }
    public List<ItemInfo> getRecommends() { return news; }
    public void setProducts(List<ItemInfo> v) { this.products = v; }
    public List<ItemInfo> getProducts() { return products; }
    public void setNews(List<ItemInfo> v) { this.recommends = v; }
    public List<ItemInfo> getNews() { return recommends; }
    public List<ItemInfo> getBanners() { return featured; }
    public void setBanners(List<ItemInfo> v) { this.featured = v; }
}
