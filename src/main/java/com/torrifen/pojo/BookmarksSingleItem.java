/*
 * Mutable bookmark record holding a title, a URL string, a timestamp string and an integer id,
 * filled either through one of four constructors or through the getters and setters.
 */
package com.torrifen.pojo;

public class BookmarksSingleItem {
    private String title;
    private String urlbookmarks;
    private String timestamp;
    /**
     * Left at 0 by the no-argument, two-argument and three-argument constructors, since only the
     * four-argument constructor assigns it.
     */
    private int id;

    public BookmarksSingleItem() {
    }

    /**
     * The timestamp stays null when this constructor is used.
     */
    public BookmarksSingleItem(String title, String urlbookmarks) {
        super();
        this.title = title;
        this.urlbookmarks = urlbookmarks;
    }

    public BookmarksSingleItem(String title, String urlbookmarks, String timestamp) {
        super();
        this.title = title;
        this.urlbookmarks = urlbookmarks;
        this.timestamp = timestamp;
    }

    public BookmarksSingleItem(int id, String title, String urlbookmarks, String timestamp) {
        super();
        this.id = id;
        this.title = title;
        this.urlbookmarks = urlbookmarks;
        this.timestamp = timestamp;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlbookmarks() {
        return this.urlbookmarks;
    }

    public void setUrlbookmarks(String urlbookmarks) {
        this.urlbookmarks = urlbookmarks;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
