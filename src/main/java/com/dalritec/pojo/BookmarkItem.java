/*
 * Holds one bookmark's row id, title, URL and icon bitmap, plus a selected flag, which is the only
 * field that can change after construction. The three-argument constructor leaves the id at its
 * default 0.
 */
package com.dalritec.pojo;

import android.graphics.Bitmap;

public class BookmarkItem {

    private int id;
    private String title;
    private String url;
    private Bitmap iconinBitmap;
    /**
     * Starts false because no constructor takes it, and only setSelected changes it.
     */
    private boolean selected;

    public BookmarkItem(String title, String url, Bitmap icon) {
        this.title = title;
        this.url = url;
        this.iconinBitmap = icon;
    }

    public BookmarkItem(int id, String title, String url, Bitmap icon) {
        this(title, url, icon);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getIconinBitmap() {
        return iconinBitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
