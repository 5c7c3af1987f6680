/*
 * Pairs an integer id with a styleimage string through accessors; the id reads 0 until set.
 */
package com.ixdedex.model;

public class SuCaiDirectory {
    private int id;
    private String styleimage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStyleimage() {
        return styleimage;
    }

    public void setStyleimage(String styleimage) {
        this.styleimage = styleimage;
    }
}
