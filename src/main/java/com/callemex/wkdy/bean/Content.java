/*
 * Pairs a display name with a selected flag; both start as empty and false, so a new Content is an
 * unnamed, unpicked choice.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A named choice (tag, report reason) that a list can mark as selected.
 */
public class Content extends Bean {
    private String name = "";
    private boolean selected = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
