/*
 * Holds a room's URL with an integer id and type, each a plain field behind a getter and setter;
 * the ints read 0 until set.
 */
package com.ixdedex.model;

public class Room {
    private String url;
    private int id;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
