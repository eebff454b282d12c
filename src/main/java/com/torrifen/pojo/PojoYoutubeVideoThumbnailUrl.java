/*
 * Holds one URL string behind a getter and setter.
 */
package com.torrifen.pojo;

public class PojoYoutubeVideoThumbnailUrl {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
