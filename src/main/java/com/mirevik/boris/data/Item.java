package com.mirevik.boris.data;

import android.graphics.drawable.Drawable;

/**
 * One cell of the optimize grid: an app's icon and its name.
 */
public class Item {

    private Drawable icon;
    private String title;

    public Item(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
