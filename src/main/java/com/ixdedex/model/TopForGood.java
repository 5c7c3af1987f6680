package com.ixdedex.model;

public class TopForGood {
    private String id;
    private String title;
    private boolean d;

    public TopForGood(String id, String title, boolean d) {
        this.id = id;
        this.title = title;
        this.d = d;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isD() {
        return d;
    }

    public void setD(boolean d) {
        this.d = d;
    }
}
