/*
 * Holds one history entry (row id, title, URL, icon bitmap, a long date and an open count) plus a
 * selected flag, which alone can change after construction.
 */
package com.dalritec.pojo;

import android.graphics.Bitmap;

public class HistoryItem {

    private int id;
    private String title;
    private String url;
    private Bitmap miconInBitmap;
    private long date;
    private long mopenCount;
    private boolean selected;

    public HistoryItem(int id, String title, String url, Bitmap icon, long date, long openCount) {
        // The delegated constructor takes date before icon, the reverse of this one's order, and
        // the id stays 0 when only the five-argument form is used.
        this(title, url, date, icon, openCount);
        this.id = id;
    }

    public HistoryItem(String title, String url, long date, Bitmap icon, long openCount) {
        this.title = title;
        this.url = url;
        this.date = date;
        this.miconInBitmap = icon;
        this.mopenCount = openCount;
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

    public Bitmap getMiconInBitmap() {
        return miconInBitmap;
    }

    /**
     * Returns the same field as getMiconInBitmap, so both names always agree.
     */
    public Bitmap getFavicon() {
        return miconInBitmap;
    }

    public long getDate() {
        return date;
    }

    public long getMopenCount() {
        return mopenCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
