package com.torrifen.pojo;

/**
 * Gson target for a video's snippet block: its title and thumbnails.
 */
public class PojoYutubeSnippetInfo {
    /**
     * Either field stays null when the reply omits that block.
     */
    String title;
    PojoYoutubeVideoThumbnail thumbnails;

    public String getTitle() {
        return title;
    }

    public PojoYoutubeVideoThumbnail getThumbnails() {
        return thumbnails;
    }
}
