/*
 * Holds an id and a title fixed at construction, plus a selected flag, which is the only value
 * that can change afterwards.
 */
package com.ixdedex.model;

public class TopForGood {
    private String id;
    private String title;
    private boolean selected;

    public TopForGood(String id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this item's flag changes; keeping a single item selected is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
