/*
 * Holds a game's name, URL and thumb string, each set once by the constructor and then only read.
 */
package com.dalritec.pojo;

public class GameSingleItem {

    private String name;
    private String url;
    private String thumb;

    public GameSingleItem(String name, String url, String thumb) {
        this.name = name;
        this.url = url;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }
}
