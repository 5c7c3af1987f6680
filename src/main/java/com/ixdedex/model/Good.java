/*
 * Carries one product's values as strings: source, current and original price, picture, id, a
 * link, title and a link flag. Each has a getter and setter, with no checks or conversion.
 */
package com.ixdedex.model;

public class Good {
    private String goodfrom;
    /**
     * Prices are kept as text. MyAdapterForAllGood puts ￥ in front of them as they are, so any
     * formatting must already be in the value.
     */
    private String price;
    private String original;
    private String goodimg;
    private String goodid;
    private String andorid_url;
    private String title;
    /**
     * Kept as a string, not a boolean; nothing here interprets it.
     */
    private String isUrl;

    public String getGoodfrom() {
        return goodfrom;
    }

    public void setGoodfrom(String goodfrom) {
        this.goodfrom = goodfrom;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getGoodimg() {
        return goodimg;
    }

    public void setGoodimg(String goodimg) {
        this.goodimg = goodimg;
    }

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getAndorid_url() {
        return andorid_url;
    }

    public void setAndorid_url(String andorid_url) {
        this.andorid_url = andorid_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(String isUrl) {
        this.isUrl = isUrl;
    }
}
