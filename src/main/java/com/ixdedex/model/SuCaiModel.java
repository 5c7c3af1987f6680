/*
 * Plain mutable data holder in which each private field has a getter and setter that read or write
 * it directly, with no validation or derived values, so all state comes from callers.
 */
package com.ixdedex.model;

public class SuCaiModel {
    /**
     * isUrl is kept as text rather than a boolean, so callers compare strings; nothing here limits
     * which values it may hold.
     */
    private String isUrl;
    private String android_url ;
    private String title;
    private String gooodimage;

    public int getIsblock() {
        return isblock;
    }

    public void setIsblock(int isblock) {
        this.isblock = isblock;
    }

    /**
     * Declared between the accessors instead of with the other fields; where a field is declared
     * has no effect on behaviour.
     */
    private  int isblock;
    public String getGoodfrom() {
        return goodfrom;
    }

    public void setGoodfrom(String goodfrom) {
        this.goodfrom = goodfrom;
    }

    private  String goodfrom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getStylename() {
        return stylename;
    }

    public void setStylename(String stylename) {
        this.stylename = stylename;
    }

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }


    /**
     * The int fields start at 0 and the String fields start as null until a setter runs, so
     * readers should not assume non-null text.
     */
    private  int id;
    private  String filename;
    private  int style;
    private  String stylename ;
    private String goodid;

    public String getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(String isUrl) {
        this.isUrl = isUrl;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGooodimage() {
        return gooodimage;
    }

    public void setGooodimage(String gooodimage) {
        this.gooodimage = gooodimage;
    }
}
