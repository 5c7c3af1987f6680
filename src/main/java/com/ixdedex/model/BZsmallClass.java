/*
 * Holds one item's id, title, picture and outbound link, plus integer width and height. Each is a
 * plain field with a getter and setter and no checks.
 */
package com.ixdedex.model;

public class BZsmallClass {
    private String id;
    private String outurl;
    private String pic;
    private String title;
    /**
     * No unit is fixed here for width and height; both read 0 until set.
     */
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOuturl() {
        return outurl;
    }

    public void setOuturl(String outurl) {
        this.outurl = outurl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
